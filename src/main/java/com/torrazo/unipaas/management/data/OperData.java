package com.torrazo.unipaas.management.data;

public class OperData
{
	protected int NUM_Diff_;	// differance in digits between the arguments
	// after the decimal point
	protected byte NUM_Exp1_; // first arg exponent-drop plus byte-rounding
	protected byte NUM_Exp2_; // sencond arg exponent-drop plus byte-rounding

}
