package com.torrazo.core;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;
import android.print.PrintManager;

import com.torrazo.util.Logger;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Prints a PDF file (print: operation). The intent's data is the file's uri, with the type
 * "application/pdf", and its extra "title" names the print job. The file goes to Android's print
 * framework, whose dialog lets the user choose a printer; the activity finishes when printing ends.
 */
public class GCPrintDialog extends Activity
{
	private static final String EXTRA_TITLE = "title";

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		Uri fileUri = getIntent().getData();
		String title = getIntent().getStringExtra(EXTRA_TITLE);

		if (fileUri != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
			print(title, fileUri);
		else
		{
			// the print framework exists from Android 4.4 on
			Logger.getInstance().writeErrorToLog("GCPrintDialog: cannot print " + fileUri + " on API level " + Build.VERSION.SDK_INT);
			finish();
		}
	}

	@TargetApi(Build.VERSION_CODES.KITKAT)
	private void print(String title, Uri fileUri)
	{
		PrintManager printManager = (PrintManager) getSystemService(Context.PRINT_SERVICE);
		// without a print service (no print feature) no job starts and nothing calls onFinish
		if (printManager.print(title != null ? title : fileUri.getLastPathSegment(), new PdfFileDocumentAdapter(fileUri), null) == null)
			finish();
	}

	/**
	 * Hands the PDF file, as it is, to the print framework
	 */
	@TargetApi(Build.VERSION_CODES.KITKAT)
	private class PdfFileDocumentAdapter extends PrintDocumentAdapter
	{
		private final Uri fileUri;

		PdfFileDocumentAdapter(Uri fileUri)
		{
			this.fileUri = fileUri;
		}

		@Override
		public void onLayout(PrintAttributes oldAttributes, PrintAttributes newAttributes, CancellationSignal cancellationSignal,
				LayoutResultCallback callback, Bundle extras)
		{
			if (cancellationSignal.isCanceled())
			{
				callback.onLayoutCancelled();
				return;
			}

			PrintDocumentInfo info = new PrintDocumentInfo.Builder(fileUri.getLastPathSegment())
					.setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT)
					.setPageCount(PrintDocumentInfo.PAGE_COUNT_UNKNOWN)
					.build();
			// the file is already laid out: new attributes change nothing in it
			callback.onLayoutFinished(info, oldAttributes == null);
		}

		@Override
		public void onWrite(PageRange[] pages, ParcelFileDescriptor destination, CancellationSignal cancellationSignal,
				WriteResultCallback callback)
		{
			InputStream in = null;
			OutputStream out = null;
			try
			{
				in = getContentResolver().openInputStream(fileUri);
				out = new FileOutputStream(destination.getFileDescriptor());
				byte[] buffer = new byte[16 * 1024];
				int count;
				while ((count = in.read(buffer)) >= 0)
				{
					if (cancellationSignal.isCanceled())
					{
						callback.onWriteCancelled();
						return;
					}
					out.write(buffer, 0, count);
				}
				callback.onWriteFinished(new PageRange[] { PageRange.ALL_PAGES });
			}
			catch (IOException e)
			{
				Logger.getInstance().writeExceptionToLog(e);
				callback.onWriteFailed(e.getMessage());
			}
			finally
			{
				closeQuietly(in);
				closeQuietly(out);
			}
		}

		private void closeQuietly(java.io.Closeable stream)
		{
			if (stream != null)
			{
				try
				{
					stream.close();
				}
				catch (IOException e)
				{
					Logger.getInstance().writeExceptionToLog(e);
				}
			}
		}

		@Override
		public void onFinish()
		{
			// printing ended (printed, failed or cancelled)
			finish();
		}
	}
}
