/*
 * Adjusts the brightness and contrast of an ImageData pixel by pixel and returns the same object.
 * Each channel is first shifted by BrightnessFactor*255 and clamped to 0..255, then scaled around
 * 128 by a fixed-point factor and clamped again.
 */
package com.jalriria.beauty.ImageFilter;

import android.graphics.Bitmap;

public class BrightContrastFilter implements ImageFilterInterface{
	private ImageData image = null;
	public float BrightnessFactor = 0.25f;		//亮度调节参数
	public float ContrastFactor = 0;      	//对比度调节参数
	public BrightContrastFilter(Bitmap bmp){
		image = new ImageData(bmp);
	}
	public BrightContrastFilter(ImageData image){
		this.image = image;
	}
	public ImageData imageProcess() {
		int nWidth = image.getWidth();
		int nHeight = image.getHeight();
		int r,g,b;
		// Truncated to an int offset, so the default 0.25 gives 63 (0.25*255 = 63.75).
		int bfi = (int)(BrightnessFactor * 255);
		int	r2,g2,b2;
		float cf = 1 + ContrastFactor;
		cf *= cf;
		// (1+ContrastFactor)^2 as a Q15 multiplier plus one. With the default 0 this is 32769,
		// which matches the check below, so contrast is skipped.
		int cfi = 1 + (int)(32768 * cf);
		for(int x = 0 ; x < nWidth ; x ++ )
		{
			for(int y = 0 ; y < nHeight ; y ++ )
			{
				//原始点的色彩
				r = image.getRComponent(x, y);
				g = image.getGComponent(x, y);
				b = image.getBComponent(x, y);
				//修改参数
				if(bfi != 0 ){//亮度修改
					r2 = r + bfi;
					g2 = g + bfi;
					b2 = b + bfi;
					if(r2 > 255)
						r = 255;
					else if(r2 < 0)
						r = 0;
					else 
						r = r2;
					if(g2 > 255)
						g = 255;
					else if(g2 < 0)
						g = 0;
					else 
						g = g2;
					if(b2 > 255)
						b = 255;
					else if(b2< 0)
						b = 0;
					else 
						b = b2;
				}
				if(cfi != 1 + 32768){	//对比度修改
					r2 = r - 128;
					g2 = g - 128;
					b2 = b - 128;
					// Example: ContrastFactor 0.5 gives cfi 73729. For r=200: 72*73729>>15 = 162,
					// plus 128 is 290, which clamps to 255.
					r2 = (r2 * cfi) >> 15;
					g2 = (g2 * cfi) >> 15;
					b2 = (b2 * cfi) >> 15;
					r2 += 128;
					g2 += 128;
					b2 += 128;
					
					if(r2 > 255)
						r = 255;
					else if(r2 < 0)
						r = 0;
					else
						r = r2;
					if(g2 > 255)
						g = 255;
					else if(g2 < 0)
						g = 0;
					else
						g = g2;
					if(b2 > 255)
						b = 255;
					else if(b2< 0)
						b = 0;
					else
						b = b2;
				}
				//写回颜色
				image.setPixelColor(x, y, r, g, b);
			}
		}
		return image;
	}
}
