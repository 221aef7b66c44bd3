/*
 * Holds the char bounds and split-end flags computed for a byte range.
 */
package com.torrazo.util;

// 文字列のLen()とLenB()それぞれを加味した文字列範囲を求めるための専用アルゴリズム用の返り値クラス、サポートクラス
class UtilStrByteModeLenResult {
	int startU = 0;		// 外部はこの数値を利用する
	int endU = 0;     	// 外部はこの数値を利用する
	boolean bHeadSpace = false;
	boolean bEndSpace = false;
}
