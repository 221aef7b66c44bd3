/*
 * Plain width and height pair used as a rectangle's size.
 */
package com.prirara.java.elemnts;

public class Size {
int Width;
int Height;

public Size(){
	Width=0;
	Height=0;
}
public Size(int width,int height){
	Width=width;
	Height=height;
}
public int Width() {
	return Width;
}
public void Width(int width){
	Width=width;	
}

public int Height() {
	return Height ;
}
public void Height(int height){
	Height=height;	
}

/**
 * Takes a Size parameter, so it overloads Object.equals; calls made through an Object reference
 * use identity.
 */
public boolean equals(Size value) {
	return Width()==value.Width() && Height()==value.Height();
}
 
/**
 * Empty only when both sides are zero, so a 0x5 size is not empty.
 */
public boolean isEmpty(){
	return Width()==0 && Height()==0;
}

}
