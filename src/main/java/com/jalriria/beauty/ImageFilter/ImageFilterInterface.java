package com.jalriria.beauty.ImageFilter;

//图像滤镜接口
public interface ImageFilterInterface {
	//图像处理接口
	ImageData imageProcess();
}
