/*
 * Holds one Point location, given directly or built from x and y.
 */
package com.belravan.geom;

public class Coordinate
{
	public Point location;
	public Coordinate(Point location) 
	{
		this.location = location;
	}
	public Coordinate(int x, int y) 
	{
		this.location = new Point(x,y);
	}

}
