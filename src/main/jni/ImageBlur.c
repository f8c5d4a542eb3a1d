/*
 * JNI_ImageBlur: box blur of ARGB pixels, in place, for utils.imageblur.ImageBlur.
 * blurBitMap reads and writes the bitmap through its own getPixels/setPixels.
 */
#include <jni.h>
#include <stdlib.h>
#include <string.h>

/* One pass along a line of n pixels, step apart, each channel averaged over [i-r, i+r]. */
static void blurLine(jint *pix, int n, int step, int r, jint *line)
{
	int i, k, c;
	for (i = 0; i < n; i++)
		line[i] = pix[i * step];
	for (i = 0; i < n; i++) {
		int lo = i - r < 0 ? 0 : i - r;
		int hi = i + r >= n ? n - 1 : i + r;
		unsigned int sum[4] = {0, 0, 0, 0};
		for (k = lo; k <= hi; k++)
			for (c = 0; c < 4; c++)
				sum[c] += ((unsigned int) line[k] >> (c * 8)) & 0xff;
		unsigned int out = 0;
		for (c = 0; c < 4; c++)
			out |= (sum[c] / (unsigned int) (hi - lo + 1)) << (c * 8);
		pix[i * step] = (jint) out;
	}
}

static void boxBlur(jint *pix, int w, int h, int r)
{
	int x, y;
	if (r < 1 || w < 1 || h < 1)
		return;
	jint *line = malloc(sizeof(jint) * (w > h ? w : h));
	if (line == NULL)
		return;
	for (y = 0; y < h; y++)
		blurLine(pix + y * w, w, 1, r, line);
	for (x = 0; x < w; x++)
		blurLine(pix + x, h, w, r, line);
	free(line);
}

JNIEXPORT void JNICALL Java_com_synerel_weimei_utils_imageblur_ImageBlur_blurIntArray(JNIEnv *env,
		jclass clazz, jintArray rgb, jint w, jint h, jint r)
{
	jint *pix = (*env)->GetIntArrayElements(env, rgb, NULL);
	boxBlur(pix, w, h, r);
	(*env)->ReleaseIntArrayElements(env, rgb, pix, 0);
}

JNIEXPORT void JNICALL Java_com_synerel_weimei_utils_imageblur_ImageBlur_blurBitMap(JNIEnv *env,
		jclass clazz, jobject bitmap, jint r)
{
	jclass cls = (*env)->GetObjectClass(env, bitmap);
	jint w = (*env)->CallIntMethod(env, bitmap, (*env)->GetMethodID(env, cls, "getWidth", "()I"));
	jint h = (*env)->CallIntMethod(env, bitmap, (*env)->GetMethodID(env, cls, "getHeight", "()I"));
	jintArray rgb = (*env)->NewIntArray(env, w * h);
	(*env)->CallVoidMethod(env, bitmap, (*env)->GetMethodID(env, cls, "getPixels", "([IIIIIII)V"),
			rgb, 0, w, 0, 0, w, h);
	Java_com_synerel_weimei_utils_imageblur_ImageBlur_blurIntArray(env, clazz, rgb, w, h, r);
	(*env)->CallVoidMethod(env, bitmap, (*env)->GetMethodID(env, cls, "setPixels", "([IIIIIII)V"),
			rgb, 0, w, 0, 0, w, h);
	(*env)->DeleteLocalRef(env, rgb);
}
