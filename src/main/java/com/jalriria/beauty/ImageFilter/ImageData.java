/*
 * Copies a bitmap's pixels once into an int array, then reads and writes red, green and blue by
 * (x, y) in that copy without touching the bitmap.
 */
package com.jalriria.beauty.ImageFilter;

import android.graphics.Bitmap;
import android.graphics.Color;

//图像数据：位图的像素，按坐标读写颜色分量
public class ImageData {
	private int width;
	private int height;
	private int[] pixels;
	public ImageData(Bitmap bmp){
		width = bmp.getWidth();
		height = bmp.getHeight();
		// One ARGB int per pixel, row-major at index y * width + x. For example, (3, 2) in a
		// 10-wide image is index 23.
		pixels = new int[width * height];
		// A stride equal to width packs the rows with no padding, which the index arithmetic in
		// every accessor relies on.
		bmp.getPixels(pixels, 0, width, 0, 0, width, height);
	}
	public int getWidth(){
		return width;
	}
	public int getHeight(){
		return height;
	}
	public int getRComponent(int x, int y){
		return Color.red(pixels[y * width + x]);
	}
	public int getGComponent(int x, int y){
		return Color.green(pixels[y * width + x]);
	}
	public int getBComponent(int x, int y){
		return Color.blue(pixels[y * width + x]);
	}
	//写回颜色，透明度不变
	public void setPixelColor(int x, int y, int r, int g, int b){
		pixels[y * width + x] = Color.argb(Color.alpha(pixels[y * width + x]), r, g, b);
	}
}
