package com.torrazo.util;

/**
 * the purpose of this static class is to share  all these variables between all Randomiser instances 
 */
public final class Randomizer
{
	
	private static boolean _initialized=false;
	private static double _mod=0.0;
	private static double _mul=0.0;
	private static double _seed=0.0;
	
	 
	/* getters */
	public static boolean get_initialized() {
		return _initialized;
	}

	public static double get_mod() {
		return _mod;
	}	
	
	
	public static double get_mul() {
		return _mul;
	}	
	 
	
	public static double get_seed() {
		return _seed;
	}
	
	/* setters */	

	public static void set_initialized() {
		_initialized=true;
	}

	public static double set_mod( double randMod) {
		_mod=randMod;
		return 	_mod;		
	}	
	
	
	public static double set_mul(double randMul) {
		_mul=randMul;
		return 	_mul;
	}	
	 
	
	public static double set_seed(double randSeed) {
		_seed= randSeed;
		return _seed;
	}

}
