/*
 * Holds the char count, byte total and split or whole flags for a byte prefix.
 */
package com.torrazo.util;

//文字列のLen()とLenB()それぞれを加味した文字列範囲を求めるための専用アルゴリズム用の返り値クラス、サポートクラス
class UtilStrByteModeLenResult2 {
	int len = 0;		// 外部はこの数値を利用する
	int lenB = 0;		// 外部はこの数値を利用する
	boolean bSplit = false;
	boolean bWhole = false;
}
