package com.torrazo.richclient.util;

import com.torrazo.richclient.data.Record;

/**
 * Heap sort of records, in ascending order of Record.compareTo (the current sort key of their table
 * cache).
 */
public class HeapSort {

	public static void sort(Record[] arr) {
		int n = arr.length;

		// build a max heap
		for (int i = n / 2 - 1; i >= 0; i--)
			siftDown(arr, i, n);

		// move the largest to the end and restore the heap over the rest
		for (int end = n - 1; end > 0; end--) {
			swap(arr, 0, end);
			siftDown(arr, 0, end);
		}
	}

	private static void siftDown(Record[] arr, int root, int size) {
		while (2 * root + 1 < size) {
			int child = 2 * root + 1;
			if (child + 1 < size && arr[child].compareTo(arr[child + 1]) < 0)
				child++;
			if (arr[root].compareTo(arr[child]) >= 0)
				return;
			swap(arr, root, child);
			root = child;
		}
	}

	private static void swap(Record[] arr, int i, int j) {
		Record tmp = arr[i];
		arr[i] = arr[j];
		arr[j] = tmp;
	}
}
