/*
 * Mutable integer rectangle stored as an origin plus width and height, with Right and Bottom
 * derived as origin plus size and conversion to and from an android Rect. Intersect clips it in
 * place to another rectangle, Inflate grows it on each side and Offset moves it.
 */
package com.prirara.java.elemnts;

import android.graphics.Point;
import android.graphics.Rect;

public class Rectangle {
int _X;
int _Y;
int _Width;
int _Height;


public Rectangle(){
	this(0, 0, 0,0);
}

public Rectangle(Rect Bounds){
	_X=Bounds.left;
	_Y=Bounds.top;
	_Width=Bounds.width();
	_Height=Bounds.height();
}
public void	Intersect(Rectangle	Target){
	// Starts wholly right of or below the target, so nothing overlaps and it collapses to an empty
	// rectangle.
	if ((_X>Target.Right()) || (_Y>Target.Bottom())){
		_X=0;
		_Y=0;
		_Width=0;
		_Height=0;
		return;
	}
	
	
	// Clips the left edge: X=2, W=10 against a target at X=5 gives X=5, W=7, keeping Right at 12.
	if (_X<Target.X()){
		_Width-=(Target.X()-_X);
		_X=Target.X();
	}
	
	if (_Y<Target.Y()){
		_Height-=(Target.Y()-_Y);
		_Y=Target.Y();
	}
	
	// Trims to the target's right edge: X=5, W=7 against target Right 9 gives W=4.
	if (Right()>Target.Right()){
		_Width=Target.Right()-_X;
	}
	
	if (Bottom()>Target.Bottom()){
		_Height=Target.Bottom()-_Y;
	}
	
	// no overlap left: collapse to an empty rectangle
	if (_Height<0 || _Width<0){
		_X=0;
		_Y=0;
		_Width=0;
		_Height=0;
	}
	

}
public android.graphics.Rect	Bounds(){
	Rect Bounds=new Rect();
	Bounds.left=_X;
	Bounds.top=_Y;
	Bounds.right=_X+_Width;
	Bounds.bottom=_Y+_Height;
	return Bounds;
}
public	Rectangle(int x,int y,int width,int height){
	_X=x;
	_Y=y;
	_Width=width;
	_Height=height;
}
public	Size	Size()
{
	Size	ReturnValue=new Size(_Width, _Height);
	return ReturnValue;
}

public	int	Width() {

	return _Width;
}
public void	Width(int width){
	_Width=width;
}

public	int	Height() {

	return _Height;
}
public void	Height(int height){
	_Height=height;
}

public	int	X() {

	return _X;
}
public void	X(int x){
	_X=x;
}

public	int	Y() {

	return _Y;
}
public void	Y(int y){
	_Y=y;
}
public int Right(){
	return _X+_Width;
}
public int Bottom(){
	return _Y+_Height;
}
public void Inflate(int Width,int Height) {
	_X-=Width;
	_Y-=Height;

	// Size grows by twice the amount because both opposite edges move outward; a negative amount
	// shrinks it.
	_Width+=2*Width;
	_Height+=2*Height;
}
public void	Offset(int	XOffset,int	YOffset)
{
	_X+=XOffset;
	_Y+=YOffset;
}
public boolean Contains(Point pt) {
	// Edges are inclusive, so a point lying exactly on Right or Bottom counts as inside.
	return pt.x>=_X && pt.x<=_X+_Width && pt.y>=_Y && pt.y<=_Y+_Height;
}

}
