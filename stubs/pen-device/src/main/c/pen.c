/*
 * Stand-in pen device for the pen runtime (001_com): the natives of com.belravan.hardware that
 * booting, the display, events, the penlet store, regions, storage, paper products, property
 * collections, system settings, sync, audio and the penlet isolates' messages reach, on a desktop JVM.
 *
 * - Storage is the folder $PEN_HOME (default "."): system parameters in sysparams/<name>, resource
 *   jars under it as the runtime names them (e.g. penlets/LS_System_Resources.jar), the installed
 *   penlets in penlets.txt ("id class name classpath" a line).
 * - The display is a 96x18 one-bit buffer; every redraw writes it to $PEN_HOME/display.txt ('#' lit,
 *   '.' dark) and, with $PEN_SHOW set, to standard output.
 * - Events come from standard input, one a line: "<class> <id> [param...]" with class 0 paper,
 *   1 system, 2 sync, 3 handwriting, 4 hardware, 5 coordinate; "wait <ms>" pauses the pen, "write
 *   <text>" names what the handwriting of the strokes after it reads as.
 * - Played sounds are written to $PEN_HOME/audio-out/, what a sync sends to $PEN_HOME/sync/.
 */
#define _GNU_SOURCE
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <errno.h>
#include <sys/stat.h>
#include <sys/statvfs.h>
#include <dirent.h>
#include <sys/time.h>
#include <time.h>
#include <math.h>
#include <unistd.h>
#include <pthread.h>
#include <dlfcn.h>
#include <fcntl.h>
#include <signal.h>
#include <zip.h>
#include "font.h"

#define DISPLAY_W 96
#define DISPLAY_H 18
#define ROW_BYTES(w) (((w) + 7) / 8)
#define MAX_PENLETS 64

static const char *home(void)
{
	const char *h = getenv("PEN_HOME");
	return h && *h ? h : ".";
}

static void path_of(char *out, size_t size, const char *a, const char *b)
{
	snprintf(out, size, "%s/%s%s%s", home(), a, b ? "/" : "", b ? b : "");
}

static char *utf(JNIEnv *env, jstring s)
{
	if (!s)
		return strdup("");
	const char *c = (*env)->GetStringUTFChars(env, s, NULL);
	char *copy = strdup(c);
	(*env)->ReleaseStringUTFChars(env, s, c);
	return copy;
}

static void throw_io(JNIEnv *env, const char *what, const char *path)
{
	char message[4200];
	snprintf(message, sizeof message, "%s %s: %s", what, path, strerror(errno));
	(*env)->ThrowNew(env, (*env)->FindClass(env, "java/io/IOException"), message);
}

/* the pen's file system makes the folders of a file it writes */
static void make_parents(char *p)
{
	for (char *s = strchr(p + 1, '/'); s; s = strchr(s + 1, '/')) {
		*s = 0;
		mkdir(p, 0755);
		*s = '/';
	}
}

/* ---------------------------------------------------------------- display */

static jobject display_buffer; /* global ref to the byte[] the runtime draws into */
static jshort tray_width;

typedef struct {
	jbyteArray array;
	jbyte *bits;
	int width, height;
} image;

static int image_open(JNIEnv *env, jobject obj, image *img)
{
	jclass c = (*env)->GetObjectClass(env, obj);
	img->width = (*env)->GetIntField(env, obj, (*env)->GetFieldID(env, c, "width", "I"));
	img->height = (*env)->GetIntField(env, obj, (*env)->GetFieldID(env, c, "height", "I"));
	img->array = (*env)->GetObjectField(env, obj, (*env)->GetFieldID(env, c, "buffer", "[B"));
	img->bits = img->array ? (*env)->GetByteArrayElements(env, img->array, NULL) : NULL;
	return img->bits != NULL;
}

static void image_close(JNIEnv *env, image *img)
{
	if (img->bits)
		(*env)->ReleaseByteArrayElements(env, img->array, img->bits, 0);
}

static int pixel(const image *img, int x, int y)
{
	if (x < 0 || y < 0 || x >= img->width || y >= img->height)
		return 0;
	return (img->bits[y * ROW_BYTES(img->width) + x / 8] >> (7 - x % 8)) & 1;
}

static void put(image *img, int x, int y, int on)
{
	if (x < 0 || y < 0 || x >= img->width || y >= img->height)
		return;
	jbyte *b = &img->bits[y * ROW_BYTES(img->width) + x / 8];
	if (on)
		*b |= (jbyte) (0x80 >> (x % 8));
	else
		*b &= (jbyte) ~(0x80 >> (x % 8));
}

static int upside_down;

static void show_display(JNIEnv *env)
{
	if (!display_buffer)
		return;
	jbyte *bits = (*env)->GetByteArrayElements(env, display_buffer, NULL);
	char path[4096];
	path_of(path, sizeof path, "display.txt", NULL);
	FILE *f = fopen(path, "w");
	int show = getenv("PEN_SHOW") != NULL;
	for (int row = 0; row < DISPLAY_H; row++) {
		char line[DISPLAY_W + 2];
		int y = upside_down ? DISPLAY_H - 1 - row : row;
		for (int col = 0; col < DISPLAY_W; col++) {
			int x = upside_down ? DISPLAY_W - 1 - col : col;
			line[col] = (bits[y * ROW_BYTES(DISPLAY_W) + x / 8] >> (7 - x % 8)) & 1 ? '#' : '.';
		}
		line[DISPLAY_W] = '\n';
		line[DISPLAY_W + 1] = 0;
		if (f)
			fputs(line, f);
		if (show)
			fputs(line, stdout);
	}
	if (show) {
		fputs("\n", stdout);
		fflush(stdout);
	}
	if (f)
		fclose(f);
	(*env)->ReleaseByteArrayElements(env, display_buffer, bits, JNI_ABORT);
}

JNIEXPORT jint JNICALL Java_com_belravan_hardware_DisplayNative_getDisplayWidth(JNIEnv *env, jclass c)
{
	return DISPLAY_W;
}

JNIEXPORT jint JNICALL Java_com_belravan_hardware_DisplayNative_getDisplayHeight(JNIEnv *env, jclass c)
{
	return DISPLAY_H;
}

JNIEXPORT jint JNICALL Java_com_belravan_hardware_DisplayNative_calculateByteSize(JNIEnv *env, jclass c,
	jint width, jint height)
{
	return ROW_BYTES(width) * height;
}

JNIEXPORT jbyteArray JNICALL Java_com_belravan_hardware_DisplayNative_getDisplayBuffer(JNIEnv *env, jclass c)
{
	if (!display_buffer)
		display_buffer = (*env)->NewGlobalRef(env,
			(*env)->NewByteArray(env, ROW_BYTES(DISPLAY_W) * DISPLAY_H));
	return display_buffer;
}

JNIEXPORT jbyteArray JNICALL Java_com_belravan_hardware_DisplayNative_getCopyOfScreenBuffer(JNIEnv *env,
	jclass c)
{
	jbyteArray screen = Java_com_belravan_hardware_DisplayNative_getDisplayBuffer(env, c);
	jsize n = (*env)->GetArrayLength(env, screen);
	jbyteArray copy = (*env)->NewByteArray(env, n);
	jbyte *bits = (*env)->GetByteArrayElements(env, screen, NULL);
	(*env)->SetByteArrayRegion(env, copy, 0, n, bits);
	(*env)->ReleaseByteArrayElements(env, screen, bits, JNI_ABORT);
	return copy;
}

JNIEXPORT void JNICALL Java_com_belravan_hardware_DisplayNative_redraw(JNIEnv *env, jclass c,
	jint left, jint top, jint right, jint bottom)
{
	show_display(env);
}

JNIEXPORT void JNICALL Java_com_belravan_hardware_DisplayNative_refreshDisplayBitmap(JNIEnv *env, jclass c)
{
	show_display(env);
}

JNIEXPORT void JNICALL Java_com_belravan_hardware_DisplayNative_decodeImageFileContent(JNIEnv *env, jclass c,
	jobject obj, jbyteArray data, jint length)
{
	/* ARW: "ARW", 1, width, height, then rows of (width + 7) / 8 bytes, leftmost pixel high */
	image img;
	if (!image_open(env, obj, &img))
		return;
	jsize n = ROW_BYTES(img.width) * img.height;
	if (length - 6 < n)
		n = length - 6;
	if (n > 0)
		(*env)->GetByteArrayRegion(env, data, 6, n, img.bits);
	image_close(env, &img);
}

JNIEXPORT void JNICALL Java_com_belravan_hardware_DisplayNative_FillRect(JNIEnv *env, jclass c, jobject obj,
	jint x, jint y, jint width, jint height, jint color)
{
	image img;
	if (!image_open(env, obj, &img))
		return;
	for (int j = y; j < y + height; j++)
		for (int i = x; i < x + width; i++)
			put(&img, i, j, color & 0xff);
	image_close(env, &img);
}

JNIEXPORT void JNICALL Java_com_belravan_hardware_DisplayNative_PutPixel(JNIEnv *env, jclass c, jobject obj,
	jint x, jint y, jint color)
{
	image img;
	if (!image_open(env, obj, &img))
		return;
	put(&img, x, y, color & 0xff);
	image_close(env, &img);
}

/* dash: the number of bits of the style pattern (0: solid); offset: where in the pattern to start */
JNIEXPORT jint JNICALL Java_com_belravan_hardware_DisplayNative_DrawLine(JNIEnv *env, jclass c, jobject obj,
	jint x0, jint y0, jint x1, jint y1, jint color, jint dash, jint offset)
{
	image img;
	if (!image_open(env, obj, &img))
		return 0;
	int dx = abs(x1 - x0), sx = x0 < x1 ? 1 : -1, dy = -abs(y1 - y0), sy = y0 < y1 ? 1 : -1;
	int err = dx + dy, step = offset;
	for (;;) {
		if (dash <= 0 || (step / dash) % 2 == 0)
			put(&img, x0, y0, color & 0xff);
		step++;
		if (x0 == x1 && y0 == y1)
			break;
		int e2 = 2 * err;
		if (e2 >= dy) {
			err += dy;
			x0 += sx;
		}
		if (e2 <= dx) {
			err += dx;
			y0 += sy;
		}
	}
	image_close(env, &img);
	return step;
}

static void blit(JNIEnv *env, jobject srcobj, jint sx, jint sy, jint w, jint h, jobject dstobj, jint dx,
	jint dy, int or)
{
	image src, dst;
	if (!image_open(env, srcobj, &src))
		return;
	if ((*env)->IsSameObject(env, srcobj, dstobj)) {
		dst = src;
	} else if (!image_open(env, dstobj, &dst)) {
		image_close(env, &src);
		return;
	}
	for (int j = 0; j < h; j++)
		for (int i = 0; i < w; i++) {
			int on = pixel(&src, sx + i, sy + j);
			if (on || !or)
				put(&dst, dx + i, dy + j, on);
		}
	if (!(*env)->IsSameObject(env, srcobj, dstobj))
		image_close(env, &dst);
	image_close(env, &src);
}

/* the callers pass the source image and position first, then the destination */
JNIEXPORT void JNICALL Java_com_belravan_hardware_DisplayNative_BltBitMap(JNIEnv *env, jclass c, jobject src,
	jint sx, jint sy, jint w, jint h, jobject dst, jint dx, jint dy)
{
	blit(env, src, sx, sy, w, h, dst, dx, dy, 0);
}

JNIEXPORT void JNICALL Java_com_belravan_hardware_DisplayNative_BltOrBitMap(JNIEnv *env, jclass c, jobject dst,
	jint dx, jint dy, jint w, jint h, jobject src, jint sx, jint sy)
{
	blit(env, src, sx, sy, w, h, dst, dx, dy, 1);
}

/* --------------------------------------------------------- display panel */

static int brightness = 0; /* steps up (positive) or down from the start level */

JNIEXPORT void JNICALL Java_com_belravan_hardware_ConfigurationNative_changeDisplayBrightness(JNIEnv *env,
	jclass c, jshort up)
{
	brightness += up > 0 ? 1 : -1;
	fprintf(stderr, "pen: display brightness %+d\n", brightness);
}

JNIEXPORT void JNICALL Java_com_belravan_hardware_ConfigurationNative_flipDisplayOrientation(JNIEnv *env,
	jclass c, jboolean flip)
{
	upside_down = flip;
}

/* ------------------------------------------------------------------- text */

static int glyph_index(jchar ch)
{
	return ch >= 32 && ch < 127 ? ch - 32 : '?' - 32;
}

JNIEXPORT jint JNICALL Java_com_belravan_hardware_DisplayNative_nativeCharWidth(JNIEnv *env, jclass c,
	jint font, jchar ch)
{
	return FONT_W;
}

JNIEXPORT jint JNICALL Java_com_belravan_hardware_DisplayNative_nativeStringWidth(JNIEnv *env, jclass c,
	jint font, jstring s)
{
	return s ? FONT_W * (*env)->GetStringLength(env, s) : 0;
}

/* the callers (FontImpl.render, I18nFont.render) pass font, graphics, text, offset, length, x, y and
   the brush colour; y is the top of the text */
static void draw_text(JNIEnv *env, jobject graphics, jstring text, jint offset, jint length, jint x, jint y,
	jbyte color)
{
	jclass gc = (*env)->GetObjectClass(env, graphics);
	jobject target = (*env)->GetObjectField(env, graphics,
		(*env)->GetFieldID(env, gc, "destinationImage", "Lcom/belravan/display/Image;"));
	image img;
	if (!target || !image_open(env, target, &img))
		return;
	const jchar *chars = (*env)->GetStringChars(env, text, NULL);
	jsize n = (*env)->GetStringLength(env, text);
	for (int k = offset; k < offset + length && k < n; k++) {
		const unsigned char *g = font_glyphs[glyph_index(chars[k])];
		int left = x + (k - offset) * FONT_W;
		for (int j = 0; j < FONT_H; j++)
			for (int i = 0; i < FONT_W; i++)
				if (g[j] & (0x80 >> i))
					put(&img, left + i, y + j, color & 0xff);
	}
	(*env)->ReleaseStringChars(env, text, chars);
	image_close(env, &img);
}

JNIEXPORT void JNICALL Java_com_belravan_hardware_DisplayNative_bltTxt(JNIEnv *env, jclass c, jint font,
	jobject graphics, jstring text, jint offset, jint length, jint x, jint y, jbyte color)
{
	draw_text(env, graphics, text, offset, length, x, y, color);
}

/* Localized fonts: a font file loaded from a stream gets a handle; the stand-in draws and measures
   every font with the display's own font. */
#define MAX_FONTS 32
static int fonts_loaded;

JNIEXPORT jint JNICALL Java_com_belravan_hardware_I18nNative_nativeLoad(JNIEnv *env, jclass c, jobject stream,
	jstring file, jstring name)
{
	if (!stream || fonts_loaded == MAX_FONTS)
		return -1;
	jmethodID read = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, stream), "read", "([B)I");
	jbyteArray chunk = (*env)->NewByteArray(env, 4096);
	long size = 0;
	for (jint n; (n = (*env)->CallIntMethod(env, stream, read, chunk)) >= 0 && !(*env)->ExceptionCheck(env);)
		size += n;
	if ((*env)->ExceptionCheck(env))
		return -1;
	char *f = utf(env, file), *n = utf(env, name);
	fprintf(stderr, "pen: font %s (%s, %ld bytes) loaded as font %d\n", n, f, size, fonts_loaded);
	free(f);
	free(n);
	return fonts_loaded++;
}

JNIEXPORT jint JNICALL Java_com_belravan_hardware_I18nNative_nativeGetHeight(JNIEnv *env, jclass c, jint font)
{
	return FONT_H;
}

JNIEXPORT jint JNICALL Java_com_belravan_hardware_I18nNative_nativeCharWidth(JNIEnv *env, jclass c, jint font,
	jchar ch)
{
	return FONT_W;
}

JNIEXPORT jint JNICALL Java_com_belravan_hardware_I18nNative_nativeStringWidth(JNIEnv *env, jclass c, jint font,
	jstring s)
{
	return s ? FONT_W * (*env)->GetStringLength(env, s) : 0;
}

JNIEXPORT void JNICALL Java_com_belravan_hardware_I18nNative_bltTxt(JNIEnv *env, jclass c, jint font,
	jobject graphics, jstring text, jint offset, jint length, jint x, jint y, jbyte color)
{
	draw_text(env, graphics, text, offset, length, x, y, color);
}

JNIEXPORT jshort JNICALL Java_com_belravan_hardware_DisplayNative_nativeGetSystemReservedTrayWidth(JNIEnv *env,
	jclass c)
{
	return tray_width;
}

JNIEXPORT void JNICALL Java_com_belravan_hardware_DisplayNative_nativeSetSystemReservedTrayWidth(JNIEnv *env,
	jclass c, jshort pixels)
{
	tray_width = pixels;
}

/* ----------------------------------------------------------------- events */

#define MAX_EVENT_LINE 4096
#define MAX_EVENT_INTS 256

/* Events wait in a queue for the runtime: the lines of the input, which a thread of the pen reads,
   and the events the pen makes itself (handwriting). An event's ints: class << 8 | id, the size in
   bytes of what follows the time, the time (low, high word), its parameters. */
typedef struct queued {
	int count;
	jint ints[MAX_EVENT_INTS];
	struct queued *next;
} queued;

static queued *events_in, *current_event;
static pthread_mutex_t event_lock = PTHREAD_MUTEX_INITIALIZER;
static pthread_cond_t event_added = PTHREAD_COND_INITIALIZER;
static int hardware_events;
static jint good_coordinates, failed_coordinates;
static jint last_coordinate; /* x | y << 16: the last point of the input's strokes and coordinates */
static char handwriting[1024]; /* what the strokes after the input's last "write" line read as */
static int writings;           /* how many "write" lines were read */

static void keep_stroke(jlong page, jlong id, const long *xy, int points);

static jlong now_ms(void)
{
	struct timeval tv;
	gettimeofday(&tv, NULL);
	return (jlong) tv.tv_sec * 1000 + tv.tv_usec / 1000;
}

static void post_event(int cls, int id, jlong time, const jint *params, int n)
{
	queued *q = calloc(1, sizeof *q);
	if (n > MAX_EVENT_INTS - 4)
		n = MAX_EVENT_INTS - 4;
	q->ints[0] = cls << 8 | (id & 0xff);
	q->ints[1] = n * 4;
	q->ints[2] = (jint) (time & 0xffffffff);
	q->ints[3] = (jint) (time >> 32);
	memcpy(q->ints + 4, params, sizeof(jint) * (size_t) n);
	q->count = n + 4;
	pthread_mutex_lock(&event_lock);
	queued **end = &events_in;
	while (*end)
		end = &(*end)->next;
	*end = q;
	pthread_cond_broadcast(&event_added);
	pthread_mutex_unlock(&event_lock);
}

/* a text as events carry it: its length, then its bytes four an int, lowest first */
static int pack_text(jint *out, int room, const char *text)
{
	int n = (int) strlen(text);
	if (n > (room - 1) * 4)
		n = (room - 1) * 4;
	memset(out, 0, sizeof(jint) * (size_t) (1 + (n + 3) / 4));
	out[0] = n;
	for (int i = 0; i < n; i++)
		out[1 + i / 4] |= (jint) ((unsigned char) text[i] << (i % 4 * 8));
	return 1 + (n + 3) / 4;
}

/* Reads the input, a line an event: "<class> <id> [param...]"; "wait <ms>" pauses the pen,
   "write <text>" names what the handwriting of the strokes after it reads as. */
static void *read_input(void *unused)
{
	static char line[MAX_EVENT_LINE];
	static long v[MAX_EVENT_LINE / 2];
	jint params[MAX_EVENT_INTS];
	setvbuf(stdin, NULL, _IONBF, 0); /* nothing read ahead: a restarted runtime goes on from here */
	while (fgets(line, sizeof line, stdin)) {
		char *p = line;
		while (*p == ' ' || *p == '\t')
			p++;
		if (*p == '#' || *p == '\n' || !*p)
			continue;
		if (!strncmp(p, "wait", 4)) {
			usleep(atoi(p + 4) * 1000);
			continue;
		}
		if (!strncmp(p, "write ", 6)) {
			pthread_mutex_lock(&event_lock);
			snprintf(handwriting, sizeof handwriting, "%s", p + 6);
			handwriting[strcspn(handwriting, "\r\n")] = 0;
			writings++;
			pthread_mutex_unlock(&event_lock);
			continue;
		}
		int n = 0;
		char *end;
		while (n < MAX_EVENT_LINE / 2) {
			long x = strtol(p, &end, 0);
			if (end == p)
				break;
			v[n++] = x;
			p = end;
		}
		if (n < 2)
			continue;
		/* each event's time is its own, in input order: a stroke's time is its id */
		static jlong last_time;
		jlong t = now_ms();
		if (t <= last_time)
			t = last_time + 1;
		last_time = t;
		/* a stroke (paper event 2) carries its points after page and copy: x y x y ... */
		if (v[0] == 0 && v[1] == 2 && n > 8) {
			keep_stroke((jlong) ((unsigned long) (v[4] & 0xffffffff) | (unsigned long) v[5] << 32), t, v + 8,
				(n - 8) / 2);
			good_coordinates += (n - 8) / 2;
			n = 8;
		}
		if (v[0] == 5 && v[1] == 2)
			good_coordinates++;
		if (v[0] == 5 && v[1] == 2 && n >= 4)
			last_coordinate = (jint) ((v[2] & 0xffff) | (v[3] & 0xffff) << 16);
		if (v[0] == 5 && v[1] == 3)
			failed_coordinates++;
		for (int i = 2; i < n && i - 2 < MAX_EVENT_INTS; i++)
			params[i - 2] = (jint) v[i];
		post_event((int) v[0], (int) v[1], t, params, n - 2);
	}
	return NULL; /* no more input: the pen stays idle */
}

/* Blocks until the next event; returns its size in bytes. */
JNIEXPORT jint JNICALL Java_com_belravan_hardware_EventNative_waitEvent0(JNIEnv *env, jclass c)
{
	static pthread_t reader;
	pthread_mutex_lock(&event_lock);
	if (!reader)
		pthread_create(&reader, NULL, read_input, NULL);
	while (!events_in)
		pthread_cond_wait(&event_added, &event_lock);
	free(current_event);
	current_event = events_in;
	events_in = events_in->next;
	pthread_mutex_unlock(&event_lock);
	return current_event->count * 4;
}

JNIEXPORT jint JNICALL Java_com_belravan_hardware_EventNative_getEventSize0(JNIEnv *env, jclass c)
{
	return current_event ? current_event->count * 4 : 0;
}

JNIEXPORT void JNICALL Java_com_belravan_hardware_EventNative_getEvent0(JNIEnv *env, jclass c, jintArray out)
{
	jsize n = (*env)->GetArrayLength(env, out);
	if (current_event)
		(*env)->SetIntArrayRegion(env, out, 0, n < current_event->count ? n : current_event->count,
			current_event->ints);
}

/* ---------------------------------------------------------------- runtime */

JNIEXPORT void JNICALL Java_com_belravan_hardware_RuntimeNative_initalizeNative(JNIEnv *env, jclass c)
{
	char path[4096];
	path_of(path, sizeof path, "sysparams", NULL);
	mkdir(home(), 0755);
	mkdir(path, 0755);
}

/* the host JVM compiles as it likes: there is no compiler to switch */
JNIEXPORT void JNICALL Java_com_belravan_hardware_RuntimeNative_nativeEnableCompiler(JNIEnv *env, jclass c)
{
}

JNIEXPORT void JNICALL Java_com_belravan_hardware_RuntimeNative_nativeDisableCompiler(JNIEnv *env, jclass c)
{
}

JNIEXPORT void JNICALL Java_com_belravan_hardware_RuntimeNative_jvmReady(JNIEnv *env, jclass c)
{
	fprintf(stderr, "pen: runtime ready\n");
}

JNIEXPORT void JNICALL Java_com_belravan_hardware_RuntimeNative_enableHardwareEvents(JNIEnv *env, jclass c)
{
	hardware_events = 1;
}

JNIEXPORT void JNICALL Java_com_belravan_hardware_RuntimeNative_disableHardwareEvents(JNIEnv *env, jclass c)
{
	hardware_events = 0;
}

JNIEXPORT void JNICALL Java_com_belravan_hardware_RuntimeNative_write(JNIEnv *env, jclass c, jint b)
{
	fputc(b, stderr);
}

JNIEXPORT void JNICALL Java_com_belravan_hardware_RuntimeNative_writeString(JNIEnv *env, jclass c, jstring s,
	jint offset, jint length)
{
	char *text = utf(env, s);
	fprintf(stderr, "%s", text);
	free(text);
}

JNIEXPORT void JNICALL Java_com_belravan_hardware_RuntimeNative_logTextOnDisplay(JNIEnv *env, jclass c,
	jstring s)
{
	char *text = utf(env, s);
	fprintf(stderr, "pen display log: %s\n", text);
	free(text);
}

/* debugging: a thread dump is the host JVM's own (SIGQUIT); the profiler counts the time it ran */
JNIEXPORT void JNICALL Java_com_belravan_hardware_RuntimeNative_dumpThreads(JNIEnv *env, jclass c)
{
	kill(getpid(), SIGQUIT);
}

static jlong profiler_started, profiler_ms;

JNIEXPORT void JNICALL Java_com_belravan_hardware_RuntimeNative_enableGlobalProfiler(JNIEnv *env, jclass c)
{
	if (!profiler_started)
		profiler_started = now_ms();
}

JNIEXPORT void JNICALL Java_com_belravan_hardware_RuntimeNative_disableGlobalProfiler(JNIEnv *env, jclass c)
{
	if (profiler_started)
		profiler_ms += now_ms() - profiler_started;
	profiler_started = 0;
}

JNIEXPORT void JNICALL Java_com_belravan_hardware_RuntimeNative_dumpProfileInformation(JNIEnv *env, jclass c)
{
	fprintf(stderr, "pen: profiler %s, %lld ms profiled\n", profiler_started ? "on" : "off",
		(long long) (profiler_ms + (profiler_started ? now_ms() - profiler_started : 0)));
}

/* the pen starts its runtime again: the process runs anew with the same command line and input */
JNIEXPORT void JNICALL Java_com_belravan_hardware_RuntimeNative_restart(JNIEnv *env, jclass c)
{
	static char buf[65536];
	char *argv[1024];
	int fd = open("/proc/self/cmdline", O_RDONLY), n = 0;
	ssize_t size = fd >= 0 ? read(fd, buf, sizeof buf - 1) : -1;
	if (fd >= 0)
		close(fd);
	for (ssize_t i = 0; i < size && n < 1023; i += (ssize_t) strlen(buf + i) + 1)
		argv[n++] = buf + i;
	argv[n] = NULL;
	fprintf(stderr, "pen: restart\n");
	fflush(NULL);
	if (n > 0)
		execv("/proc/self/exe", argv);
	fprintf(stderr, "pen: cannot restart: %s\n", strerror(errno));
}

/* the battery's capacity and the clock are kept across restarts by the pen; the stand-in's clock
   is the computer's */
JNIEXPORT void JNICALL Java_com_belravan_hardware_RuntimeNative_updateCapAndTime(JNIEnv *env, jclass c)
{
	fprintf(stderr, "pen: capacity and time saved\n");
}

/* The system resource jar that is not in the pen's storage is the stand-in's own (placeholders,
   beside libpen.so). */
static void system_jar(char *path, size_t size)
{
	const char *name = "LS_System_Resources.jar", *base = strrchr(path, '/');
	Dl_info info;
	if (access(path, R_OK) == 0 || strcmp(base ? base + 1 : path, name) ||
		!dladdr((void *) system_jar, &info))
		return;
	const char *slash = strrchr(info.dli_fname, '/');
	snprintf(path, size, "%.*s/%s", slash ? (int) (slash - info.dli_fname) : 1, slash ? info.dli_fname : ".",
		name);
}

/* A resource inside a jar of the pen's storage (or the stand-in's system jar), as a
   com.sun.cldc.io.ResourceInputStream over its bytes; null when the jar or the entry is missing. */
JNIEXPORT jobject JNICALL Java_com_belravan_hardware_RuntimeNative_getResource(JNIEnv *env, jclass c,
	jstring jar, jstring entry)
{
	char *jarname = utf(env, jar), *name = utf(env, entry);
	char path[4096];
	path_of(path, sizeof path, jarname[0] == '/' ? jarname + 1 : jarname, NULL);
	system_jar(path, sizeof path);
	jobject result = NULL;
	zip_t *z = zip_open(path, ZIP_RDONLY, NULL);
	zip_stat_t st;
	if (z && zip_stat(z, name[0] == '/' ? name + 1 : name, 0, &st) == 0) {
		zip_file_t *f = zip_fopen_index(z, st.index, 0);
		char *data = malloc(st.size ? st.size : 1);
		if (f && zip_fread(f, data, st.size) == (zip_int64_t) st.size) {
			jbyteArray bytes = (*env)->NewByteArray(env, (jsize) st.size);
			(*env)->SetByteArrayRegion(env, bytes, 0, (jsize) st.size, (jbyte *) data);
			jclass rc = (*env)->FindClass(env, "com/sun/cldc/io/ResourceInputStream");
			result = (*env)->NewObject(env, rc, (*env)->GetMethodID(env, rc, "<init>", "(Ljava/lang/Object;)V"),
				bytes);
		}
		free(data);
		if (f)
			zip_fclose(f);
	}
	if (z)
		zip_close(z);
	free(jarname);
	free(name);
	return result;
}

/* ------------------------------------------------------------------- sync */

/* What the pen sends to the desktop during a sync goes to the folder $PEN_HOME/sync: the files of the
   archive and the attached files under their names in the archive, the result of a desktop command
   in lsp-result.txt, the change list in changelist.txt ("class name time" a line). */
static FILE *archive_file;

static FILE *sync_file(const char *name, const char *mode)
{
	char path[4096];
	path_of(path, sizeof path, "sync", name[0] == '/' ? name + 1 : name);
	make_parents(path);
	return fopen(path, mode);
}

JNIEXPORT void JNICALL Java_com_belravan_hardware_RuntimeNative_openFileInArchive(JNIEnv *env, jclass c,
	jstring name)
{
	char *n = utf(env, name);
	if (archive_file)
		fclose(archive_file);
	archive_file = sync_file(n, "wb");
	if (!archive_file)
		throw_io(env, "cannot open in the archive", n);
	free(n);
}

JNIEXPORT void JNICALL Java_com_belravan_hardware_RuntimeNative_writeByte(JNIEnv *env, jclass c, jint b)
{
	if (!archive_file)
		(*env)->ThrowNew(env, (*env)->FindClass(env, "java/io/IOException"), "no file open in the archive");
	else
		fputc(b, archive_file);
}

JNIEXPORT void JNICALL Java_com_belravan_hardware_RuntimeNative_closeFileInArchive(JNIEnv *env, jclass c)
{
	if (archive_file)
		fclose(archive_file);
	archive_file = NULL;
}

/* the file of the pen's storage that the url ("file://" and its path) names, sent under the name */
JNIEXPORT void JNICALL Java_com_belravan_hardware_RuntimeNative_openAttachFile(JNIEnv *env, jclass c,
	jstring name, jstring url)
{
	char *n = utf(env, name), *u = utf(env, url), from[4096];
	const char *p = strncmp(u, "file://", 7) ? u : u + 7;
	path_of(from, sizeof from, p[0] == '/' ? p + 1 : p, NULL);
	FILE *in = fopen(from, "rb"), *out = in ? sync_file(n, "wb") : NULL;
	if (!out) {
		throw_io(env, "cannot attach", from);
	} else {
		char buf[8192];
		for (size_t k; (k = fread(buf, 1, sizeof buf, in)) > 0;)
			fwrite(buf, 1, k, out);
		fclose(out);
		fprintf(stderr, "pen: sync sent %s as %s\n", p, n);
	}
	if (in)
		fclose(in);
	free(n);
	free(u);
}

JNIEXPORT void JNICALL Java_com_belravan_hardware_RuntimeNative_setLSPCommandResult(JNIEnv *env, jclass c,
	jstring result)
{
	char *r = utf(env, result);
	FILE *f = sync_file("lsp-result.txt", "w");
	if (f) {
		fprintf(f, "%s\n", r);
		fclose(f);
	}
	free(r);
}

JNIEXPORT void JNICALL Java_com_belravan_hardware_RuntimeNative_addChangelistResult(JNIEnv *env, jclass c,
	jstring cls, jstring name, jlong time)
{
	char *k = utf(env, cls), *n = utf(env, name);
	FILE *f = sync_file("changelist.txt", "a");
	if (f) {
		fprintf(f, "%s %s %lld\n", k, n, (long long) time);
		fclose(f);
	}
	free(k);
	free(n);
}

/* the desktop link ends the transfer: the stand-in has no desktop on the other end */
JNIEXPORT void JNICALL Java_com_belravan_hardware_RuntimeNative_syncSignalEnd(JNIEnv *env, jclass c)
{
	fprintf(stderr, "pen: sync ended\n");
}

/* -------------------------------------------------------- system settings */

JNIEXPORT jint JNICALL Java_com_belravan_hardware_ConfigurationNative_getSystemParam(JNIEnv *env, jclass c,
	jstring name, jbyteArray value)
{
	char *key = utf(env, name), path[4096];
	path_of(path, sizeof path, "sysparams", key);
	free(key);
	FILE *f = fopen(path, "rb");
	if (!f)
		return 0;
	jsize room = (*env)->GetArrayLength(env, value);
	char buf[4096];
	size_t n = fread(buf, 1, room < (jsize) sizeof buf ? (size_t) room : sizeof buf, f);
	fclose(f);
	(*env)->SetByteArrayRegion(env, value, 0, (jsize) n, (jbyte *) buf);
	return (jint) n;
}

JNIEXPORT jint JNICALL Java_com_belravan_hardware_RuntimeNative_setSystemParam(JNIEnv *env, jclass c,
	jstring name, jbyteArray value)
{
	char *key = utf(env, name), path[4096];
	path_of(path, sizeof path, "sysparams", key);
	free(key);
	FILE *f = fopen(path, "wb");
	if (!f)
		return -1;
	jsize n = (*env)->GetArrayLength(env, value);
	jbyte *bytes = (*env)->GetByteArrayElements(env, value, NULL);
	fwrite(bytes, 1, (size_t) n, f);
	(*env)->ReleaseByteArrayElements(env, value, bytes, JNI_ABORT);
	fclose(f);
	return n;
}

JNIEXPORT jlong JNICALL Java_com_belravan_hardware_ConfigurationNative_getInternalTime(JNIEnv *env, jclass c)
{
	return now_ms();
}

JNIEXPORT jboolean JNICALL Java_com_belravan_hardware_ConfigurationNative_isSystemTimeSet0(JNIEnv *env,
	jclass c)
{
	return JNI_TRUE;
}

/* the pen's clock: the runtime reads the time of day from the host JVM, so a setting is only logged */
JNIEXPORT void JNICALL Java_com_belravan_hardware_RuntimeNative_setSystemTime(JNIEnv *env, jclass c, jlong time)
{
	time_t seconds = (time_t) (time / 1000);
	char text[64];
	strftime(text, sizeof text, "%Y-%m-%d %H:%M:%S UTC", gmtime(&seconds));
	fprintf(stderr, "pen: clock set to %s\n", text);
}

/* the pen's storage is the folder $PEN_HOME: the sizes of the file system that holds it */
static jlong file_system(int available)
{
	struct statvfs fs;
	if (statvfs(home(), &fs))
		return 0;
	return (jlong) (available ? fs.f_bavail : fs.f_blocks) * (jlong) fs.f_frsize;
}

JNIEXPORT jlong JNICALL Java_com_belravan_hardware_ConfigurationNative_getActualFileSystemAvailableSize64(
	JNIEnv *env, jclass c)
{
	return file_system(1);
}

JNIEXPORT jlong JNICALL Java_com_belravan_hardware_ConfigurationNative_getFileSystemTotalSize64(JNIEnv *env,
	jclass c)
{
	return file_system(0);
}

JNIEXPORT jint JNICALL Java_com_belravan_hardware_ConfigurationNative_getFileSystemTotalSize(JNIEnv *env,
	jclass c)
{
	jlong size = file_system(0);
	return size > 0x7fffffff ? 0x7fffffff : (jint) size;
}

/* the stand-in runs on the computer's power: a full battery (4200 mV) */
JNIEXPORT jint JNICALL Java_com_belravan_hardware_ConfigurationNative_getBatteryLevel(JNIEnv *env, jclass c)
{
	return 100;
}

JNIEXPORT jint JNICALL Java_com_belravan_hardware_ConfigurationNative_getRawBatteryVoltage(JNIEnv *env, jclass c)
{
	return 4200;
}

/* the coordinates of the input: the points of its strokes and coordinate events, and failed ones */
JNIEXPORT jint JNICALL Java_com_belravan_hardware_ConfigurationNative_getNumberOfSuccessfulCoordinates(
	JNIEnv *env, jclass c)
{
	return good_coordinates;
}

JNIEXPORT jint JNICALL Java_com_belravan_hardware_ConfigurationNative_getNumberOfFailedCoordinates(JNIEnv *env,
	jclass c)
{
	return failed_coordinates;
}

JNIEXPORT jboolean JNICALL Java_com_belravan_hardware_ConfigurationNative_isMicsPluggedIn(JNIEnv *env, jclass c)
{
	return JNI_FALSE;
}

JNIEXPORT jboolean JNICALL Java_com_belravan_hardware_ConfigurationNative_isHeadPhonesPluggedIn(JNIEnv *env,
	jclass c)
{
	return JNI_FALSE;
}

/* ------------------------------------------------------------ pen camera */

static int hover_mode, frequency_divider = 1;

JNIEXPORT void JNICALL Java_com_belravan_hardware_ConfigurationNative_setHoverMode(JNIEnv *env, jclass c,
	jboolean mode)
{
	hover_mode = mode;
}

JNIEXPORT void JNICALL Java_com_belravan_hardware_ConfigurationNative_setCoordinateFrequencyDivider(JNIEnv *env,
	jclass c, jint divider)
{
	frequency_divider = divider;
}

/* ----------------------------------------------------------- paper tablet */

/* the pen as a drawing tablet of the computer it is docked to: the stand-in keeps the setting */
static jboolean paper_tablet;
static jint paper_tablet_expansion;

JNIEXPORT void JNICALL Java_com_belravan_hardware_RuntimeNative_enablePaperTablet(JNIEnv *e, jclass c, jboolean on)
{
	paper_tablet = on;
	fprintf(stderr, "pen: paper tablet %s\n", on ? "on" : "off");
}

JNIEXPORT jboolean JNICALL Java_com_belravan_hardware_RuntimeNative_isPaperTabletEnabled(JNIEnv *e, jclass c)
{
	return paper_tablet;
}

JNIEXPORT void JNICALL Java_com_belravan_hardware_RuntimeNative_setPaperTabletExpansion(JNIEnv *e, jclass c,
	jint expansion)
{
	paper_tablet_expansion = expansion;
}

/* ----------------------------------------------------------- penlet store */

static struct {
	int id;
	char *class_name, *name, *class_path;
} penlets[MAX_PENLETS];
static int penlet_count, penlets_read, next_id = 2;

#define SYSTEM_PENLET_ID 1
#define SYSTEM_PENLET "com.belravan.runtime.SystemPenlet"

/* The pen's own system penlet (menus and system screens) is always installed, under id 1; the rest
   come from penlets.txt: "id class name classpath" a line. */
static void read_penlets(void)
{
	if (penlets_read)
		return;
	penlets_read = 1;
	penlets[0].id = SYSTEM_PENLET_ID;
	penlets[0].class_name = strdup(SYSTEM_PENLET);
	penlets[0].name = strdup("SystemPenlet");
	penlets[0].class_path = strdup("");
	penlet_count = 1;
	char path[4096], line[2048];
	path_of(path, sizeof path, "penlets.txt", NULL);
	FILE *f = fopen(path, "r");
	if (!f)
		return;
	while (penlet_count < MAX_PENLETS && fgets(line, sizeof line, f)) {
		char cls[512], name[512], cp[1024] = "";
		int id;
		if (sscanf(line, "%d %511s %511s %1023s", &id, cls, name, cp) < 3)
			continue;
		penlets[penlet_count].id = id;
		penlets[penlet_count].class_name = strdup(cls);
		penlets[penlet_count].name = strdup(name);
		penlets[penlet_count].class_path = strdup(cp);
		penlet_count++;
		if (id >= next_id)
			next_id = id + 1;
	}
	fclose(f);
}

static int find_id(int id)
{
	read_penlets();
	for (int i = 0; i < penlet_count; i++)
		if (penlets[i].id == id)
			return i;
	return -1;
}

static int find_class(const char *cls)
{
	read_penlets();
	for (int i = 0; i < penlet_count; i++)
		if (!strcmp(penlets[i].class_name, cls))
			return i;
	return -1;
}

static jstring string_or_null(JNIEnv *env, int i, int field)
{
	if (i < 0)
		return NULL;
	const char *s = field == 0 ? penlets[i].class_name : field == 1 ? penlets[i].name : penlets[i].class_path;
	return (*env)->NewStringUTF(env, s);
}

/* a class the store does not know yet (a penlet on the class path) is registered under a new id */
JNIEXPORT jint JNICALL Java_com_belravan_hardware_PenletDataBase_getNewInstanceId(JNIEnv *env, jclass c,
	jstring name)
{
	char *cls = utf(env, name);
	int i = find_class(cls);
	if (i < 0 && penlet_count < MAX_PENLETS) {
		i = penlet_count++;
		penlets[i].id = next_id++;
		penlets[i].class_name = strdup(cls);
		const char *dot = strrchr(cls, '.');
		penlets[i].name = strdup(dot ? dot + 1 : cls);
		penlets[i].class_path = strdup("");
	}
	free(cls);
	return i < 0 ? 0 : penlets[i].id;
}

JNIEXPORT jstring JNICALL Java_com_belravan_hardware_PenletDataBase_getPenletClassName(JNIEnv *env, jclass c,
	jint id)
{
	return string_or_null(env, find_id(id), 0);
}

JNIEXPORT jstring JNICALL Java_com_belravan_hardware_PenletDataBase_getPenletName(JNIEnv *env, jclass c, jint id)
{
	return string_or_null(env, find_id(id), 1);
}

JNIEXPORT jstring JNICALL Java_com_belravan_hardware_PenletDataBase_getPenletClassPath__I(JNIEnv *env, jclass c,
	jint id)
{
	return string_or_null(env, find_id(id), 2);
}

JNIEXPORT jstring JNICALL Java_com_belravan_hardware_PenletDataBase_getPenletClassPath__Ljava_lang_String_2(
	JNIEnv *env, jclass c, jstring name)
{
	char *cls = utf(env, name);
	int i = find_class(cls);
	free(cls);
	return string_or_null(env, i, 2);
}

JNIEXPORT jstring JNICALL Java_com_belravan_hardware_PenletDataBase_getPenletNameFromClassName(JNIEnv *env,
	jclass c, jstring name)
{
	char *cls = utf(env, name);
	int i = find_class(cls);
	free(cls);
	return string_or_null(env, i, 1);
}

JNIEXPORT jintArray JNICALL Java_com_belravan_hardware_PenletDataBase_getAllPenlets(JNIEnv *env, jclass c)
{
	read_penlets();
	jintArray ids = (*env)->NewIntArray(env, penlet_count);
	for (int i = 0; i < penlet_count; i++)
		(*env)->SetIntArrayRegion(env, ids, i, 1, &penlets[i].id);
	return ids;
}

/* the stand-in store keeps no registrations by type */
JNIEXPORT jint JNICALL Java_com_belravan_hardware_PenletDataBase_getNbrRegisteredPenlets(JNIEnv *env, jclass c,
	jlong type)
{
	return 0;
}

JNIEXPORT void JNICALL Java_com_belravan_hardware_PenletDataBase_getRegisteredPenlets(JNIEnv *env, jclass c,
	jintArray ids, jlong type)
{
}

/* the start-up penlet is the system penlet */
JNIEXPORT jint JNICALL Java_com_belravan_hardware_PenletDataBase_getNbrAltStartupPenlets(JNIEnv *env, jclass c,
	jint current)
{
	return 1;
}

JNIEXPORT void JNICALL Java_com_belravan_hardware_PenletDataBase_getAltStartupPenlets(JNIEnv *env, jclass c,
	jintArray ids, jint current)
{
	jint id = SYSTEM_PENLET_ID;
	if ((*env)->GetArrayLength(env, ids) > 0)
		(*env)->SetIntArrayRegion(env, ids, 0, 1, &id);
}

JNIEXPORT jboolean JNICALL Java_com_belravan_hardware_PenletDataBase_hasStaticAreas(JNIEnv *env, jclass c,
	jint id)
{
	return JNI_FALSE;
}

/* ------------------------------------------------------ application registry */

/* the class names of the installed penlets (not the system penlet), from offset on */
JNIEXPORT jint JNICALL Java_com_belravan_hardware_RuntimeNative_getClassNames(JNIEnv *env, jclass c,
	jobjectArray names, jint offset)
{
	read_penlets();
	jsize room = (*env)->GetArrayLength(env, names);
	int n = 0;
	for (int i = 1 + offset; i < penlet_count && n < room; i++, n++)
		(*env)->SetObjectArrayElement(env, names, n, (*env)->NewStringUTF(env, penlets[i].class_name));
	return n;
}

/* the registry holds a penlet's name; its other menu values come from the menu.txt in its jar */
JNIEXPORT jstring JNICALL Java_com_belravan_hardware_RuntimeNative_getValue0(JNIEnv *env, jclass c,
	jstring section, jstring key)
{
	char *cls = utf(env, section), *k = utf(env, key);
	int i = find_class(cls);
	jstring value = i >= 0 && !strcmp(k, "name") ? (*env)->NewStringUTF(env, penlets[i].name) : NULL;
	free(cls);
	free(k);
	return value;
}

/* ------------------------------------------------ kernel flags (isolates) */

static jboolean data_on_display, recording, record_icon, flick_n_scrub, scrubbing;
static jint system_instance, active_instance;
static jlong last_paper_event;

#define GET(name, type, var) \
	JNIEXPORT type JNICALL Java_com_belravan_hardware_IsolateNative_##name(JNIEnv *e, jclass c) { return var; }
#define SET(name, type, var) \
	JNIEXPORT void JNICALL Java_com_belravan_hardware_IsolateNative_##name(JNIEnv *e, jclass c, type v) { var = v; }
SET(setDataOnDisplay, jboolean, data_on_display)
GET(isDataOnDisplay, jboolean, data_on_display)
SET(setRecordingInProgress, jboolean, recording)
GET(isRecordingInProgress, jboolean, recording)
SET(showRecordIcon, jboolean, record_icon)
GET(isRecordIconShowing, jboolean, record_icon)
SET(enableFlickNScrub, jboolean, flick_n_scrub)
GET(isFlickNScrubEnabled, jboolean, flick_n_scrub)
SET(enableScrubbing, jboolean, scrubbing)
GET(isScrubbing, jboolean, scrubbing)
SET(setSystemInstanceId, jint, system_instance)
GET(getSystemInstanceId, jint, system_instance)
SET(setActiveInstance, jint, active_instance)
SET(setLastPaperEventTime, jlong, last_paper_event)
GET(getLastPaperEventTime, jlong, last_paper_event)
SET(setSystemReservedTrayWidth, jshort, tray_width)
GET(getSystemReservedTrayWidth, jshort, tray_width)
/* one process: the runtime and its penlets share the display; dimming has no panel to dim */
JNIEXPORT void JNICALL Java_com_belravan_hardware_IsolateNative_lockDisplay(JNIEnv *e, jclass c) {}
JNIEXPORT void JNICALL Java_com_belravan_hardware_IsolateNative_unlockDisplay(JNIEnv *e, jclass c) {}
JNIEXPORT void JNICALL Java_com_belravan_hardware_IsolateNative_displayDimmed(JNIEnv *e, jclass c) {}

/* ---------------------------------------------------------- isolate messages */

/* Messages between the runtime and each penlet isolate: for every isolate a channel a direction
   (the sender's side: 1 runtime, 0 isolate). The sender builds a message (new, add ints), then
   sends it (waits for the reply ints) or posts it; the other side reads it, takes its ints, adds
   reply ints and returns from the send. */
#define MAX_ISOLATES 32
#define MAX_INTS 1024

typedef struct message {
	int type, count, read, waiting, replied, reply_count;
	jint ints[MAX_INTS], reply[MAX_INTS];
	struct message *next;
} message;

static struct channel {
	message *building, *queue, *current, *replied;
	int reply_read;
} channels[MAX_ISOLATES][2];
static jint isolate_instance[MAX_ISOLATES][2];
static pthread_mutex_t msg_lock = PTHREAD_MUTEX_INITIALIZER;
static pthread_cond_t msg_changed = PTHREAD_COND_INITIALIZER;

static struct channel *channel(jint isolate, jboolean side)
{
	return &channels[(isolate % MAX_ISOLATES + MAX_ISOLATES) % MAX_ISOLATES][side ? 1 : 0];
}

JNIEXPORT void JNICALL Java_com_belravan_hardware_IsolateNative_nativeSetInstance(JNIEnv *e, jclass c,
	jint instance, jint isolate, jboolean side)
{
	isolate_instance[(isolate % MAX_ISOLATES + MAX_ISOLATES) % MAX_ISOLATES][side ? 1 : 0] = instance;
}

JNIEXPORT void JNICALL Java_com_belravan_hardware_IsolateNative_nativeNewMsg(JNIEnv *e, jclass c, jint isolate,
	jboolean side)
{
	pthread_mutex_lock(&msg_lock);
	struct channel *ch = channel(isolate, side);
	if (!ch->building)
		ch->building = malloc(sizeof(message));
	memset(ch->building, 0, sizeof(message));
	pthread_mutex_unlock(&msg_lock);
}

JNIEXPORT void JNICALL Java_com_belravan_hardware_IsolateNative_nativeAddInt(JNIEnv *e, jclass c, jint isolate,
	jboolean side, jint value)
{
	pthread_mutex_lock(&msg_lock);
	message *m = channel(isolate, side)->building;
	if (m && m->count < MAX_INTS)
		m->ints[m->count++] = value;
	pthread_mutex_unlock(&msg_lock);
}

static void deliver(jint type, jint isolate, jboolean side, int wait)
{
	struct channel *ch = channel(isolate, side);
	message *m = ch->building;
	ch->building = NULL;
	if (!m)
		m = calloc(1, sizeof(message));
	m->type = type;
	m->waiting = wait;
	message **end = &ch->queue;
	while (*end)
		end = &(*end)->next;
	*end = m;
	pthread_cond_broadcast(&msg_changed);
	if (wait) {
		while (!m->replied)
			pthread_cond_wait(&msg_changed, &msg_lock);
		free(ch->replied);
		ch->replied = m;
		ch->reply_read = 0;
	}
}

JNIEXPORT void JNICALL Java_com_belravan_hardware_IsolateNative_nativeSendMsg(JNIEnv *e, jclass c, jint type,
	jint isolate, jboolean side)
{
	pthread_mutex_lock(&msg_lock);
	deliver(type, isolate, side, 1);
	pthread_mutex_unlock(&msg_lock);
}

JNIEXPORT void JNICALL Java_com_belravan_hardware_IsolateNative_nativePostMsg(JNIEnv *e, jclass c, jint type,
	jint isolate, jboolean side)
{
	pthread_mutex_lock(&msg_lock);
	deliver(type, isolate, side, 0);
	pthread_mutex_unlock(&msg_lock);
}

JNIEXPORT jint JNICALL Java_com_belravan_hardware_IsolateNative_nativeGetReturnInt(JNIEnv *e, jclass c,
	jint isolate, jboolean side)
{
	pthread_mutex_lock(&msg_lock);
	struct channel *ch = channel(isolate, side);
	jint v = ch->replied && ch->reply_read < ch->replied->reply_count ? ch->replied->reply[ch->reply_read++] : 0;
	pthread_mutex_unlock(&msg_lock);
	return v;
}

/* the receiving side reads what the other side sent */
JNIEXPORT jboolean JNICALL Java_com_belravan_hardware_IsolateNative_nativeIsReady(JNIEnv *e, jclass c,
	jint isolate, jboolean side)
{
	pthread_mutex_lock(&msg_lock);
	jboolean ready = channel(isolate, !side)->queue != NULL;
	pthread_mutex_unlock(&msg_lock);
	return ready;
}

JNIEXPORT void JNICALL Java_com_belravan_hardware_IsolateNative_nativeReadMsg(JNIEnv *e, jclass c, jint isolate,
	jboolean side)
{
	pthread_mutex_lock(&msg_lock);
	struct channel *ch = channel(isolate, !side);
	while (!ch->queue)
		pthread_cond_wait(&msg_changed, &msg_lock);
	message *m = ch->queue;
	ch->queue = m->next;
	m->next = NULL;
	if (ch->current && !ch->current->waiting)
		free(ch->current);
	ch->current = m;
	pthread_mutex_unlock(&msg_lock);
}

JNIEXPORT jint JNICALL Java_com_belravan_hardware_IsolateNative_nativeGetType(JNIEnv *e, jclass c, jint isolate,
	jboolean side)
{
	pthread_mutex_lock(&msg_lock);
	message *m = channel(isolate, !side)->current;
	jint type = m ? m->type : -1;
	pthread_mutex_unlock(&msg_lock);
	return type;
}

JNIEXPORT jint JNICALL Java_com_belravan_hardware_IsolateNative_nativeGetInt(JNIEnv *e, jclass c, jint isolate,
	jboolean side)
{
	pthread_mutex_lock(&msg_lock);
	message *m = channel(isolate, !side)->current;
	jint v = m && m->read < m->count ? m->ints[m->read++] : 0;
	pthread_mutex_unlock(&msg_lock);
	return v;
}

JNIEXPORT void JNICALL Java_com_belravan_hardware_IsolateNative_nativeAddReturnInt(JNIEnv *e, jclass c,
	jint isolate, jboolean side, jint value)
{
	pthread_mutex_lock(&msg_lock);
	message *m = channel(isolate, !side)->current;
	if (m && m->reply_count < MAX_INTS)
		m->reply[m->reply_count++] = value;
	pthread_mutex_unlock(&msg_lock);
}

/* the reply is complete: a waiting sender goes on with it */
JNIEXPORT void JNICALL Java_com_belravan_hardware_IsolateNative_nativeReturnFromSendMsg(JNIEnv *e, jclass c,
	jint isolate, jboolean side)
{
	pthread_mutex_lock(&msg_lock);
	struct channel *ch = channel(isolate, !side);
	message *m = ch->current;
	if (m && m->waiting && !m->replied) {
		m->replied = 1;
		ch->current = NULL; /* the sender owns it now */
		pthread_cond_broadcast(&msg_changed);
	}
	pthread_mutex_unlock(&msg_lock);
}

/* ------------------------------------------------------- isolates' natives */

/* Binds the natives of a class that an isolate's own class loader defined to this library's
   functions, by their JNI symbols; a method without a function stays unbound. */
JNIEXPORT void JNICALL Java_com_belravan_standin_pen_PenLauncher_bind(JNIEnv *env, jclass c, jclass target,
	jobjectArray symbols, jobjectArray names, jobjectArray signatures)
{
	Dl_info info;
	if (!dladdr((void *) Java_com_belravan_standin_pen_PenLauncher_bind, &info))
		return;
	void *self = dlopen(info.dli_fname, RTLD_LAZY | RTLD_NOLOAD);
	if (!self)
		return;
	jsize n = (*env)->GetArrayLength(env, symbols);
	JNINativeMethod *methods = calloc((size_t) (n ? n : 1), sizeof(JNINativeMethod));
	int bound = 0;
	for (jsize i = 0; i < n; i++) {
		char *symbol = utf(env, (*env)->GetObjectArrayElement(env, symbols, i));
		void *fn = dlsym(self, symbol);
		free(symbol);
		if (!fn)
			continue;
		methods[bound].name = utf(env, (*env)->GetObjectArrayElement(env, names, i));
		methods[bound].signature = utf(env, (*env)->GetObjectArrayElement(env, signatures, i));
		methods[bound].fnPtr = fn;
		bound++;
	}
	if (bound)
		(*env)->RegisterNatives(env, target, methods, bound);
	for (int i = 0; i < bound; i++) {
		free(methods[i].name);
		free(methods[i].signature);
	}
	free(methods);
	dlclose(self);
}

/* ---------------------------------------------------------------- regions */

/* Active regions of each page, as the penlets add them: the region id (area, instance, flags), the
   page address, the shape's type and packed vertices (x | y << 16) and, for grids, the cell size and
   the painted cells. */
#define MAX_REGIONS 256
#define AREA(rid) (((rid) >> 8) & 0xffff)
#define INSTANCE(rid) (((rid) >> 24) & 0xffff)

static struct {
	int used;
	jlong rid, page;
	int type, count, *vertex, store_strokes;
	int cell_w, cell_h, cols, rows;
	unsigned char *cells;
} regions[MAX_REGIONS];

static int shape_of(JNIEnv *env, jobject shape, int **vertex, int *count)
{
	jclass c = (*env)->FindClass(env, "com/belravan/geom/Shape");
	jintArray v = (*env)->GetObjectField(env, shape, (*env)->GetFieldID(env, c, "vertex", "[I"));
	*count = v ? (*env)->GetArrayLength(env, v) : 0;
	*vertex = malloc(sizeof(int) * (*count ? *count : 1));
	if (v)
		(*env)->GetIntArrayRegion(env, v, 0, *count, *vertex);
	return (*env)->GetIntField(env, shape, (*env)->GetFieldID(env, c, "type", "I"));
}

static void bounds(int *v, int n, int *x0, int *y0, int *x1, int *y1)
{
	*x0 = *y0 = 0xffff;
	*x1 = *y1 = 0;
	for (int i = 0; i < n; i++) {
		int x = v[i] & 0xffff, y = (v[i] >> 16) & 0xffff;
		if (x < *x0) *x0 = x;
		if (y < *y0) *y0 = y;
		if (x > *x1) *x1 = x;
		if (y > *y1) *y1 = y;
	}
}

static int find_region(jlong rid, jlong page)
{
	for (int i = 0; i < MAX_REGIONS; i++)
		if (regions[i].used && regions[i].rid == rid && regions[i].page == page)
			return i;
	return -1;
}

static jlong add_region(JNIEnv *env, jlong rid, jlong page, jobject shape, int store)
{
	int i = find_region(rid, page);
	if (i < 0)
		for (i = 0; i < MAX_REGIONS && regions[i].used; i++)
			;
	if (i >= MAX_REGIONS)
		return 0;
	free(regions[i].vertex);
	free(regions[i].cells);
	memset(&regions[i], 0, sizeof regions[i]);
	regions[i].used = 1;
	regions[i].rid = rid;
	regions[i].page = page;
	regions[i].store_strokes = store;
	regions[i].type = shape_of(env, shape, &regions[i].vertex, &regions[i].count);
	return rid;
}

JNIEXPORT jlong JNICALL Java_com_belravan_hardware_PenletNative_addArea0(JNIEnv *env, jclass c, jlong rid,
	jlong page, jobject shape, jboolean store)
{
	return add_region(env, rid, page, shape, store);
}

JNIEXPORT jlong JNICALL Java_com_belravan_hardware_PenletNative_addGrid0(JNIEnv *env, jclass c, jlong rid,
	jlong page, jint cell_w, jint cell_h, jobject shape)
{
	jlong id = add_region(env, rid, page, shape, 0);
	int i = find_region(id, page);
	if (i >= 0 && cell_w > 0 && cell_h > 0) {
		int x0, y0, x1, y1;
		bounds(regions[i].vertex, regions[i].count, &x0, &y0, &x1, &y1);
		regions[i].cell_w = cell_w;
		regions[i].cell_h = cell_h;
		regions[i].cols = (x1 - x0) / cell_w + 1;
		regions[i].rows = (y1 - y0) / cell_h + 1;
		regions[i].cells = calloc((size_t) (regions[i].cols * regions[i].rows), 1);
	}
	return id;
}

JNIEXPORT jboolean JNICALL Java_com_belravan_hardware_PenletNative_removeArea0(JNIEnv *env, jclass c, jlong rid,
	jlong page)
{
	/* the caller stamps the id with its instance; the flags may differ from the stored id */
	for (int i = 0; i < MAX_REGIONS; i++)
		if (regions[i].used && regions[i].page == page && AREA(regions[i].rid) == AREA(rid) &&
			INSTANCE(regions[i].rid) == INSTANCE(rid)) {
			regions[i].used = 0;
			return JNI_TRUE;
		}
	return JNI_FALSE;
}

JNIEXPORT void JNICALL Java_com_belravan_hardware_PenletNative_removeAllAreas0(JNIEnv *env, jclass c,
	jint instance, jlong page)
{
	for (int i = 0; i < MAX_REGIONS; i++)
		if (regions[i].used && regions[i].page == page && INSTANCE(regions[i].rid) == instance)
			regions[i].used = 0;
}

static int same_area(jlong rid, jlong page)
{
	for (int i = 0; i < MAX_REGIONS; i++)
		if (regions[i].used && regions[i].page == page && AREA(regions[i].rid) == AREA(rid) &&
			INSTANCE(regions[i].rid) == INSTANCE(rid))
			return i;
	return -1;
}

JNIEXPORT jint JNICALL Java_com_belravan_hardware_PenletNative_getAreaSize0(JNIEnv *env, jclass c, jlong rid,
	jlong page)
{
	int i = same_area(rid, page);
	return i < 0 ? 0 : regions[i].count;
}

JNIEXPORT jint JNICALL Java_com_belravan_hardware_PenletNative_getArea0(JNIEnv *env, jclass c, jlong rid,
	jlong page, jintArray out)
{
	int i = same_area(rid, page);
	if (i < 0)
		return -1;
	jsize n = (*env)->GetArrayLength(env, out);
	(*env)->SetIntArrayRegion(env, out, 0, n < regions[i].count ? n : regions[i].count, regions[i].vertex);
	return regions[i].type;
}

JNIEXPORT jboolean JNICALL Java_com_belravan_hardware_PenletNative_getAreaBB0(JNIEnv *env, jclass c, jlong rid,
	jlong page, jintArray out)
{
	int i = same_area(rid, page);
	if (i < 0 || regions[i].count == 0)
		return JNI_FALSE;
	int x0, y0, x1, y1;
	bounds(regions[i].vertex, regions[i].count, &x0, &y0, &x1, &y1);
	jint box[2] = { x0 | y0 << 16, x1 | y1 << 16 };
	(*env)->SetIntArrayRegion(env, out, 0, 2, box);
	return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL Java_com_belravan_hardware_PenletNative_isOverlappingExistingArea0(JNIEnv *env,
	jclass c, jlong page, jobject shape)
{
	int *v, n, ax0, ay0, ax1, ay1;
	shape_of(env, shape, &v, &n);
	bounds(v, n, &ax0, &ay0, &ax1, &ay1);
	free(v);
	for (int i = 0; i < MAX_REGIONS; i++)
		if (regions[i].used && regions[i].page == page) {
			int bx0, by0, bx1, by1;
			bounds(regions[i].vertex, regions[i].count, &bx0, &by0, &bx1, &by1);
			if (ax0 <= bx1 && bx0 <= ax1 && ay0 <= by1 && by0 <= ay1)
				return JNI_TRUE;
		}
	return JNI_FALSE;
}

static unsigned char *cell(int i, int x, int y)
{
	if (!regions[i].cells || x < 0 || y < 0 || x >= regions[i].cols || y >= regions[i].rows)
		return NULL;
	return &regions[i].cells[y * regions[i].cols + x];
}

JNIEXPORT jboolean JNICALL Java_com_belravan_hardware_PenletNative_getCell0(JNIEnv *env, jclass c, jlong rid,
	jlong page, jint x, jint y)
{
	int i = same_area(rid, page);
	unsigned char *p = i < 0 ? NULL : cell(i, x, y);
	return p && *p;
}

JNIEXPORT void JNICALL Java_com_belravan_hardware_PenletNative_paintCell0(JNIEnv *env, jclass c, jlong rid,
	jlong page, jint x, jint y, jboolean paint)
{
	int i = same_area(rid, page);
	unsigned char *p = i < 0 ? NULL : cell(i, x, y);
	if (p)
		*p = paint;
}

/* the next region after the one with id `after` (0: the first) with this area and instance on the
   page; 0 when there is none */
JNIEXPORT jlong JNICALL Java_com_belravan_hardware_PenletNative_getNextAreaId0(JNIEnv *env, jclass c, jint area,
	jint instance, jlong page, jlong after)
{
	int start = 0;
	if (after) {
		for (start = 0; start < MAX_REGIONS; start++)
			if (regions[start].used && regions[start].rid == after && regions[start].page == page)
				break;
		start++;
	}
	for (int i = start; i < MAX_REGIONS; i++)
		if (regions[i].used && regions[i].page == page && AREA(regions[i].rid) == area &&
			INSTANCE(regions[i].rid) == instance)
			return regions[i].rid;
	return 0;
}

/* ---------------------------------------------------------------- storage */

#define MAX_FILES 64
static FILE *files[MAX_FILES];

static char *storage_path(JNIEnv *env, jstring name)
{
	char *n = utf(env, name);
	char *p = malloc(strlen(home()) + strlen(n) + 2);
	sprintf(p, "%s/%s", home(), n[0] == '/' ? n + 1 : n);
	free(n);
	return p;
}

static jint open_file(JNIEnv *env, jstring name, const char *mode)
{
	char *p = storage_path(env, name);
	if (mode[0] != 'r')
		make_parents(p);
	for (int h = 1; h < MAX_FILES; h++)
		if (!files[h]) {
			files[h] = fopen(p, mode);
			if (!files[h]) {
				throw_io(env, "cannot open", p);
				h = -1;
			}
			free(p);
			return h;
		}
	errno = EMFILE;
	throw_io(env, "cannot open", p);
	free(p);
	return -1;
}

static FILE *file(jint h)
{
	return h > 0 && h < MAX_FILES ? files[h] : NULL;
}

static void close_file(jint h)
{
	if (file(h)) {
		fclose(files[h]);
		files[h] = NULL;
	}
}

JNIEXPORT jboolean JNICALL Java_com_belravan_hardware_StorageNative_exists0(JNIEnv *env, jclass c, jstring name)
{
	struct stat st;
	char *p = storage_path(env, name);
	int r = stat(p, &st) == 0;
	free(p);
	return r;
}

JNIEXPORT jboolean JNICALL Java_com_belravan_hardware_StorageNative_isdir0(JNIEnv *env, jclass c, jstring name)
{
	struct stat st;
	char *p = storage_path(env, name);
	int r = stat(p, &st) == 0 && S_ISDIR(st.st_mode);
	free(p);
	return r;
}

JNIEXPORT jboolean JNICALL Java_com_belravan_hardware_StorageNative_mkdir0(JNIEnv *env, jclass c, jstring name)
{
	char *p = storage_path(env, name);
	int r = mkdir(p, 0755) == 0;
	free(p);
	return r;
}

JNIEXPORT jboolean JNICALL Java_com_belravan_hardware_StorageNative_rmdir0(JNIEnv *env, jclass c, jstring name)
{
	char *p = storage_path(env, name);
	int r = rmdir(p) == 0;
	free(p);
	return r;
}

JNIEXPORT jboolean JNICALL Java_com_belravan_hardware_StorageNative_delete0(JNIEnv *env, jclass c, jstring name)
{
	char *p = storage_path(env, name);
	int r = unlink(p) == 0;
	free(p);
	return r;
}

JNIEXPORT jlong JNICALL Java_com_belravan_hardware_StorageNative_getLength(JNIEnv *env, jclass c, jstring name)
{
	struct stat st;
	char *p = storage_path(env, name);
	jlong r = stat(p, &st) == 0 ? (jlong) st.st_size : 0;
	free(p);
	return r;
}

JNIEXPORT jlong JNICALL Java_com_belravan_hardware_StorageNative_getModifiedTime(JNIEnv *env, jclass c,
	jstring name)
{
	struct stat st;
	char *p = storage_path(env, name);
	jlong r = stat(p, &st) == 0 ? (jlong) st.st_mtime * 1000 : 0;
	free(p);
	return r;
}

JNIEXPORT jint JNICALL Java_com_belravan_hardware_StorageNative_is_1open(JNIEnv *env, jclass c, jstring name)
{
	return open_file(env, name, "rb");
}

JNIEXPORT void JNICALL Java_com_belravan_hardware_StorageNative_is_1close(JNIEnv *env, jclass c, jint h)
{
	close_file(h);
}

static jint size_of(jint h)
{
	FILE *f = file(h);
	if (!f)
		return -1;
	long at = ftell(f);
	fseek(f, 0, SEEK_END);
	long size = ftell(f);
	fseek(f, at, SEEK_SET);
	return (jint) size;
}

JNIEXPORT jint JNICALL Java_com_belravan_hardware_StorageNative_is_1size(JNIEnv *env, jclass c, jint h)
{
	return size_of(h);
}

JNIEXPORT jint JNICALL Java_com_belravan_hardware_StorageNative_is_1read(JNIEnv *env, jclass c, jint h)
{
	FILE *f = file(h);
	int b = f ? fgetc(f) : EOF;
	return b == EOF ? -1 : b;
}

JNIEXPORT jint JNICALL Java_com_belravan_hardware_StorageNative_is_1readBytes(JNIEnv *env, jclass c, jint h,
	jbyteArray b, jint off, jint len)
{
	FILE *f = file(h);
	if (!f || len <= 0)
		return -1;
	char *buf = malloc((size_t) len);
	size_t n = fread(buf, 1, (size_t) len, f);
	if (n > 0)
		(*env)->SetByteArrayRegion(env, b, off, (jsize) n, (jbyte *) buf);
	free(buf);
	return n ? (jint) n : -1;
}

JNIEXPORT void JNICALL Java_com_belravan_hardware_StorageNative_is_1seek(JNIEnv *env, jclass c, jint h,
	jint bytes, jint whence)
{
	if (file(h))
		fseek(files[h], bytes, whence);
}

JNIEXPORT jint JNICALL Java_com_belravan_hardware_StorageNative_os_1open(JNIEnv *env, jclass c, jstring name,
	jboolean append)
{
	return open_file(env, name, append ? "ab" : "wb");
}

JNIEXPORT void JNICALL Java_com_belravan_hardware_StorageNative_os_1close(JNIEnv *env, jclass c, jint h)
{
	close_file(h);
}

JNIEXPORT jint JNICALL Java_com_belravan_hardware_StorageNative_os_1size(JNIEnv *env, jclass c, jint h)
{
	return size_of(h);
}

JNIEXPORT jint JNICALL Java_com_belravan_hardware_StorageNative_os_1seek(JNIEnv *env, jclass c, jint h,
	jint bytes, jint whence)
{
	if (!file(h))
		return -1;
	fseek(files[h], bytes, whence);
	return (jint) ftell(files[h]);
}

JNIEXPORT void JNICALL Java_com_belravan_hardware_StorageNative_os_1write(JNIEnv *env, jclass c, jint h, jint b)
{
	if (file(h))
		fputc(b, files[h]);
}

JNIEXPORT void JNICALL Java_com_belravan_hardware_StorageNative_os_1writeBytes(JNIEnv *env, jclass c, jint h,
	jbyteArray b, jint off, jint len)
{
	if (!file(h) || len <= 0)
		return;
	jbyte *bytes = (*env)->GetByteArrayElements(env, b, NULL);
	fwrite(bytes + off, 1, (size_t) len, files[h]);
	(*env)->ReleaseByteArrayElements(env, b, bytes, JNI_ABORT);
}

/* folders: a handle on an open folder, whose names are read one a call; the filter is a prefix of the
   names (starts) or their ending */
#define MAX_DIRS 16
static DIR *dirs[MAX_DIRS];

JNIEXPORT jint JNICALL Java_com_belravan_hardware_StorageNative_openHandle(JNIEnv *env, jclass c, jstring name)
{
	char *p = storage_path(env, name);
	int h = -1;
	for (int i = 1; i < MAX_DIRS && h < 0; i++)
		if (!dirs[i] && (dirs[i] = opendir(p)) != NULL)
			h = i;
	free(p);
	return h;
}

JNIEXPORT void JNICALL Java_com_belravan_hardware_StorageNative_closeHandle(JNIEnv *env, jclass c, jint h)
{
	if (h > 0 && h < MAX_DIRS && dirs[h]) {
		closedir(dirs[h]);
		dirs[h] = NULL;
	}
}

JNIEXPORT jstring JNICALL Java_com_belravan_hardware_StorageNative_readDirNames(JNIEnv *env, jclass c, jint h,
	jint max, jstring filter, jboolean starts)
{
	if (h <= 0 || h >= MAX_DIRS || !dirs[h])
		return NULL;
	char *f = filter ? utf(env, filter) : NULL;
	jstring name = NULL;
	for (struct dirent *e; !name && (e = readdir(dirs[h])) != NULL;) {
		size_t n = strlen(e->d_name), k = f ? strlen(f) : 0;
		if (!strcmp(e->d_name, ".") || !strcmp(e->d_name, ".."))
			continue;
		if (!f || (n >= k && !strncmp(starts ? e->d_name : e->d_name + n - k, f, k)))
			name = (*env)->NewStringUTF(env, e->d_name);
	}
	free(f);
	return name;
}

/* zips in the pen's storage: an entry's name, method, sizes, CRC and time into a ZipEntry */
static void fill_entry(JNIEnv *env, jobject entry, zip_stat_t *st)
{
	jclass c = (*env)->GetObjectClass(env, entry);
	(*env)->SetObjectField(env, entry, (*env)->GetFieldID(env, c, "name", "Ljava/lang/String;"),
		(*env)->NewStringUTF(env, st->name));
	(*env)->SetIntField(env, entry, (*env)->GetFieldID(env, c, "method", "I"), st->comp_method);
	jlongArray data = (*env)->GetObjectField(env, entry, (*env)->GetFieldID(env, c, "data", "[J"));
	jlong values[4] = { (jlong) st->comp_size, (jlong) st->crc, (jlong) st->size, (jlong) st->mtime * 1000 };
	(*env)->SetLongArrayRegion(env, data, 0, 4, values);
}

static zip_t *open_zip(JNIEnv *env, jstring name)
{
	char *p = storage_path(env, name);
	zip_t *z = zip_open(p, ZIP_RDONLY, NULL);
	free(p);
	return z;
}

/* the entry after the one named last ("": the first) */
JNIEXPORT jboolean JNICALL Java_com_belravan_hardware_StorageNative_getNext(JNIEnv *env, jclass c, jstring zip,
	jobject entry, jstring last)
{
	zip_t *z = open_zip(env, zip);
	if (!z)
		return JNI_FALSE;
	char *l = utf(env, last);
	zip_int64_t i = *l ? zip_name_locate(z, l, 0) : -1;
	zip_stat_t st;
	jboolean found = (!*l || i >= 0) && zip_stat_index(z, (zip_uint64_t) (i + 1), 0, &st) == 0;
	if (found)
		fill_entry(env, entry, &st);
	free(l);
	zip_close(z);
	return found;
}

JNIEXPORT jobject JNICALL Java_com_belravan_hardware_StorageNative_readEntryInfo(JNIEnv *env, jclass c,
	jstring zip, jstring name, jobject entry)
{
	zip_t *z = open_zip(env, zip);
	if (!z)
		return NULL;
	char *n = utf(env, name);
	zip_stat_t st;
	jobject result = zip_stat(z, n, 0, &st) == 0 ? entry : NULL;
	if (result)
		fill_entry(env, entry, &st);
	free(n);
	zip_close(z);
	return result;
}

/* Strokes: the pen keeps each stroke of its input under its page address, its id the time of its
   event; points packed x | y << 16 as the runtime's shapes hold them. */
#define MAX_STROKES 1024

static struct {
	jlong page, id;
	int count, writing;
	jint *xy;
	char *text; /* what the handwriting reads as, from the input's "write" line before it */
} strokes[MAX_STROKES];
static int stroke_count;

static void keep_stroke(jlong page, jlong id, const long *xy, int points)
{
	if (stroke_count == MAX_STROKES || points <= 0)
		return;
	strokes[stroke_count].page = page;
	strokes[stroke_count].id = id;
	strokes[stroke_count].count = points;
	strokes[stroke_count].xy = malloc(sizeof(jint) * (size_t) points);
	for (int i = 0; i < points; i++)
		strokes[stroke_count].xy[i] = (jint) ((xy[2 * i] & 0xffff) | (xy[2 * i + 1] & 0xffff) << 16);
	last_coordinate = strokes[stroke_count].xy[points - 1];
	pthread_mutex_lock(&event_lock);
	strokes[stroke_count].writing = writings;
	strokes[stroke_count].text = strdup(handwriting);
	pthread_mutex_unlock(&event_lock);
	stroke_count++;
}

static int find_stroke(jlong id, jlong page)
{
	for (int i = 0; i < stroke_count; i++)
		if (strokes[i].id == id && strokes[i].page == page)
			return i;
	return -1;
}

/* the stroke before (step -1) or after (1) the stroke with this id on the page; 0 when there is none */
static jlong stroke_beside(jlong id, jlong page, int step)
{
	for (int i = find_stroke(id, page) + step; i >= 0 && i < stroke_count; i += step)
		if (strokes[i].page == page)
			return strokes[i].id;
	return 0;
}

JNIEXPORT jint JNICALL Java_com_belravan_hardware_StorageNative_getStrokeSize0(JNIEnv *env, jclass c, jlong id,
	jlong page)
{
	int i = find_stroke(id, page);
	return i < 0 ? 0 : strokes[i].count;
}

JNIEXPORT jboolean JNICALL Java_com_belravan_hardware_StorageNative_getStroke0(JNIEnv *env, jclass c, jlong id,
	jlong page, jintArray out)
{
	int i = find_stroke(id, page);
	if (i < 0)
		return JNI_FALSE;
	jsize n = (*env)->GetArrayLength(env, out);
	(*env)->SetIntArrayRegion(env, out, 0, n < strokes[i].count ? n : strokes[i].count, strokes[i].xy);
	return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL Java_com_belravan_hardware_StorageNative_getStrokeBB0(JNIEnv *env, jclass c, jlong id,
	jlong page, jintArray out)
{
	int i = find_stroke(id, page), x0, y0, x1, y1;
	if (i < 0)
		return JNI_FALSE;
	bounds(strokes[i].xy, strokes[i].count, &x0, &y0, &x1, &y1);
	jint box[2] = { x0 | y0 << 16, x1 | y1 << 16 };
	(*env)->SetIntArrayRegion(env, out, 0, 2, box);
	return JNI_TRUE;
}

JNIEXPORT jlong JNICALL Java_com_belravan_hardware_StorageNative_getPreviousStroke0(JNIEnv *env, jclass c,
	jlong id, jlong page)
{
	return find_stroke(id, page) < 0 ? 0 : stroke_beside(id, page, -1);
}

JNIEXPORT jlong JNICALL Java_com_belravan_hardware_StorageNative_getNextStroke0(JNIEnv *env, jclass c, jlong id,
	jlong page)
{
	return find_stroke(id, page) < 0 ? 0 : stroke_beside(id, page, 1);
}

JNIEXPORT jlong JNICALL Java_com_belravan_hardware_StorageNative_getLastStroke0(JNIEnv *env, jclass c, jlong page)
{
	for (int i = stroke_count - 1; i >= 0; i--)
		if (strokes[i].page == page)
			return strokes[i].id;
	return 0;
}

JNIEXPORT jint JNICALL Java_com_belravan_hardware_StorageNative_getLastCoord0(JNIEnv *env, jclass c)
{
	return last_coordinate;
}

/* ------------------------------------------------------------ handwriting */

/* The stand-in reads no ink: the input's "write <text>" lines name what the strokes after them read
   as. A context collects the texts of the strokes added to it (a stroke a penlet gives as a shape
   reads as the text named last), joined by spaces; recognizing posts a result event (class 3, id 0)
   with the context's handle and text, a pause request (result slot 1) a user pause event (id 1), a
   message to queue 2 an error event (id 2). */
#define MAX_CONTEXTS 16

static struct {
	int used, writing;
	char text[1024];
} contexts[MAX_CONTEXTS];
static int current_context = -1;

static int context_ok(jint h)
{
	return h > 0 && h < MAX_CONTEXTS && contexts[h].used;
}

static void post_text(int id, jint h, jlong time, const char *text)
{
	jint params[MAX_EVENT_INTS];
	params[0] = h;
	post_event(3, id, time, params, 1 + pack_text(params + 1, MAX_EVENT_INTS - 5, text));
}

static jint read_as(jint h, int writing, const char *text)
{
	if (!context_ok(h))
		return 1;
	size_t n = strlen(contexts[h].text);
	if (writing != contexts[h].writing && *text)
		snprintf(contexts[h].text + n, sizeof contexts[h].text - n, "%s%s", n ? " " : "", text);
	contexts[h].writing = writing;
	return 0;
}

JNIEXPORT jint JNICALL Java_com_belravan_hardware_ICRNative_createHandwritingContext0(JNIEnv *env, jclass c)
{
	for (int h = 1; h < MAX_CONTEXTS; h++)
		if (!contexts[h].used) {
			memset(&contexts[h], 0, sizeof contexts[h]);
			contexts[h].used = 1;
			contexts[h].writing = -1;
			return current_context = h;
		}
	return -1;
}

JNIEXPORT jint JNICALL Java_com_belravan_hardware_ICRNative_destroyHandwritingContext0(JNIEnv *env, jclass c,
	jint h)
{
	if (!context_ok(h))
		return 1;
	contexts[h].used = 0;
	if (current_context == h)
		current_context = -1;
	return 0;
}

JNIEXPORT jboolean JNICALL Java_com_belravan_hardware_ICRNative_isCurrent(JNIEnv *env, jclass c, jint h)
{
	return context_ok(h) && current_context == h;
}

/* resources (lexicons, recognizer data), words and options are taken; the stand-in uses none of them */
#define TAKEN(name, type) \
	JNIEXPORT jint JNICALL Java_com_belravan_hardware_ICRNative_##name(JNIEnv *e, jclass c, jint h, type v) \
	{ return context_ok(h) ? 0 : 1; }
TAKEN(attachResource0, jobject)
TAKEN(addDynamicLexiconWord, jstring)
TAKEN(allowUnlimitedResult, jboolean)
TAKEN(allowMultiLineResult, jboolean)

JNIEXPORT jint JNICALL Java_com_belravan_hardware_ICRNative_getTotalResourceMemory(JNIEnv *env, jclass c)
{
	return 8 * 1024 * 1024;
}

/* a stroke of the pen's storage, by its id */
JNIEXPORT jint JNICALL Java_com_belravan_hardware_ICRNative_addStrokeTime0(JNIEnv *env, jclass c, jint h,
	jlong id)
{
	for (int i = 0; i < stroke_count; i++)
		if (strokes[i].id == id)
			return read_as(h, strokes[i].writing, strokes[i].text);
	return context_ok(h) ? 2 : 1;
}

JNIEXPORT jint JNICALL Java_com_belravan_hardware_ICRNative_addStroke0(JNIEnv *env, jclass c, jint h,
	jobject stroke)
{
	pthread_mutex_lock(&event_lock);
	char text[sizeof handwriting];
	snprintf(text, sizeof text, "%s", handwriting);
	int writing = writings;
	pthread_mutex_unlock(&event_lock);
	return read_as(h, writing, text);
}

JNIEXPORT jint JNICALL Java_com_belravan_hardware_ICRNative_clearInk0(JNIEnv *env, jclass c, jint h)
{
	if (!context_ok(h))
		return 1;
	contexts[h].text[0] = 0;
	contexts[h].writing = -1;
	return 0;
}

JNIEXPORT jint JNICALL Java_com_belravan_hardware_ICRNative_recognize(JNIEnv *env, jclass c, jint h)
{
	if (!context_ok(h))
		return 1;
	post_text(0, h, now_ms(), contexts[h].text);
	return 0;
}

JNIEXPORT jint JNICALL Java_com_belravan_hardware_ICRNative_sendResult(JNIEnv *env, jclass c, jint h, jint slot)
{
	if (!context_ok(h))
		return 1;
	post_text(slot, h, now_ms(), contexts[h].text);
	return 0;
}

JNIEXPORT jint JNICALL Java_com_belravan_hardware_ICRNative_sendMsg(JNIEnv *env, jclass c, jint h, jint queue,
	jstring message)
{
	char *m = utf(env, message);
	post_text(queue, h, now_ms(), m);
	free(m);
	return 0;
}

JNIEXPORT jstring JNICALL Java_com_belravan_hardware_ICRNative_getResult(JNIEnv *env, jclass c, jint h)
{
	return context_ok(h) ? (*env)->NewStringUTF(env, contexts[h].text) : NULL;
}

/* ------------------------------------------------------- paper documents */

/* The paper products installed on the pen are the documents (.afd, zips as the paper tool writes
   them) in $PEN_HOME/penlets: main.info gives title, GUID, the first and last page address
   (pagestart, pagestop; without pagestop the document's pages times its copies) and the copies
   (totalcopies), the templates file a line a page, width and height first. A page address in a
   document's range is page (address - pagestart) % pages of copy (address - pagestart) / pages. */
#define MAX_PAGES 256

typedef struct {
	char path[512], title[512], guid[128];
	long long start, stop;
	int pages, copies, width[MAX_PAGES], height[MAX_PAGES];
} paper;

static char *zip_text(zip_t *z, const char *name)
{
	zip_stat_t st;
	zip_file_t *f = zip_stat(z, name, 0, &st) ? NULL : zip_fopen_index(z, st.index, 0);
	if (!f)
		return NULL;
	char *text = calloc(st.size + 1, 1);
	zip_fread(f, text, st.size);
	zip_fclose(f);
	return text;
}

/* a value of main.info, which is written as Java properties */
static void info_value(char *out, size_t size, const char *v)
{
	size_t n = 0;
	for (; *v && *v != '\n' && *v != '\r' && n + 1 < size; v++)
		if (*v != '\\' || !v[1])
			out[n++] = *v;
		else if (*++v == 'n')
			out[n++] = '\n';
		else
			out[n++] = *v;
	out[n] = 0;
}

static int read_paper(const char *file, paper *d)
{
	char path[4096], value[512];
	memset(d, 0, sizeof *d);
	snprintf(d->path, sizeof d->path, "/penlets/%s", file);
	path_of(path, sizeof path, "penlets", file);
	zip_t *z = zip_open(path, ZIP_RDONLY, NULL);
	char *info = z ? zip_text(z, "main.info") : NULL, *templates = z ? zip_text(z, "templates") : NULL;
	d->copies = 1;
	for (char *line = info; line && *line; line = strchr(line, '\n') ? strchr(line, '\n') + 1 : NULL) {
		char *eq = strchr(line, '=');
		if (!eq)
			continue;
		info_value(value, sizeof value, eq + 1);
		if (!strncmp(line, "title=", 6)) snprintf(d->title, sizeof d->title, "%s", value);
		else if (!strncmp(line, "guid=", 5)) snprintf(d->guid, sizeof d->guid, "%s", value);
		else if (!strncmp(line, "pagestart=", 10)) d->start = strtoll(value, NULL, 10);
		else if (!strncmp(line, "pagestop=", 9)) d->stop = strtoll(value, NULL, 10);
		else if (!strncmp(line, "totalcopies=", 12)) d->copies = atoi(value) > 0 ? atoi(value) : 1;
	}
	for (char *line = templates; line && *line && d->pages < MAX_PAGES;
		line = strchr(line, '\n') ? strchr(line, '\n') + 1 : NULL)
		if (sscanf(line, "%d %d", &d->width[d->pages], &d->height[d->pages]) == 2)
			d->pages++;
	if (d->start && !d->stop)
		d->stop = d->start + (long long) d->pages * d->copies - 1;
	free(info);
	free(templates);
	if (z)
		zip_close(z);
	return info != NULL && d->pages > 0;
}

/* the installed paper product whose range holds the page address */
static int find_paper(jlong address, paper *d)
{
	char path[4096];
	path_of(path, sizeof path, "penlets", NULL);
	DIR *dir = opendir(path);
	int found = 0;
	for (struct dirent *e; dir && !found && (e = readdir(dir)) != NULL;) {
		size_t n = strlen(e->d_name);
		found = n > 4 && !strcmp(e->d_name + n - 4, ".afd") && read_paper(e->d_name, d) && d->start &&
			address >= d->start && address <= d->stop;
	}
	if (dir)
		closedir(dir);
	return found;
}

#define PAPER_STRING(name, field) \
	JNIEXPORT jstring JNICALL Java_com_belravan_hardware_AFPNative_##name(JNIEnv *env, jclass c, jlong address) \
	{ \
		paper d; \
		return find_paper(address, &d) ? (*env)->NewStringUTF(env, d.field) : NULL; \
	}
#define PAPER_INT(name, value, none) \
	JNIEXPORT jint JNICALL Java_com_belravan_hardware_AFPNative_##name(JNIEnv *env, jclass c, jlong address) \
	{ \
		paper d; \
		return find_paper(address, &d) ? (value) : (none); \
	}
PAPER_STRING(getTitle0, title)
PAPER_STRING(getDocumentGUID0, guid)
PAPER_STRING(getDocumentPath, path)
PAPER_INT(getNumberOfPages0, d.pages, 0)
PAPER_INT(getNumberOfCopies0, d.copies, 0)
PAPER_INT(getPage0, (int) ((address - d.start) % d.pages), -1)
PAPER_INT(getCopy0, (int) ((address - d.start) / d.pages), -1)
PAPER_INT(getPageWidth0, d.width[(address - d.start) % d.pages], -1)
PAPER_INT(getPageHeight0, d.height[(address - d.start) % d.pages], -1)

JNIEXPORT jboolean JNICALL Java_com_belravan_hardware_AFPNative_isInUse0(JNIEnv *env, jclass c, jlong address)
{
	paper d;
	return find_paper(address, &d);
}

/* ---------------------------------------------------- property collections */

/* A property collection is an XML file of the pen's storage, a property a line:
   <property id="ID">value</property> in a <properties> element; values escaped as XML text. The
   callers pass the property id (or a count) and value first and the file's path last. */
#define MAX_PROPERTIES 4096

typedef struct {
	int count;
	jlong id[MAX_PROPERTIES];
	char *value[MAX_PROPERTIES];
} properties;

static void xml_unescape(char *v)
{
	static const char *from[] = { "&lt;", "&gt;", "&quot;", "&#10;", "&amp;" }, to[] = { '<', '>', '"', '\n', '&' };
	char *out = v;
	while (*v) {
		int k = 0;
		while (k < 5 && strncmp(v, from[k], strlen(from[k])))
			k++;
		*out++ = k < 5 ? to[k] : *v;
		v += k < 5 ? strlen(from[k]) : 1;
	}
	*out = 0;
}

static int read_properties(JNIEnv *env, jstring file, properties *p)
{
	char *path = storage_path(env, file), line[8192];
	FILE *f = fopen(path, "r");
	free(path);
	p->count = 0;
	if (!f)
		return 0;
	while (p->count < MAX_PROPERTIES && fgets(line, sizeof line, f)) {
		long long id;
		int at;
		char *end = strstr(line, "</property>");
		if (!end || sscanf(line, " <property id=\"%lld\">%n", &id, &at) < 1)
			continue;
		*end = 0;
		xml_unescape(line + at);
		p->id[p->count] = id;
		p->value[p->count++] = strdup(line + at);
	}
	fclose(f);
	return 1;
}

static int write_properties(JNIEnv *env, jstring file, properties *p)
{
	char *path = storage_path(env, file);
	make_parents(path);
	FILE *f = fopen(path, "w");
	free(path);
	if (f) {
		fputs("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<properties>\n", f);
		for (int i = 0; i < p->count; i++) {
			fprintf(f, "<property id=\"%lld\">", (long long) p->id[i]);
			for (const char *v = p->value[i]; *v; v++)
				if (*v == '<') fputs("&lt;", f);
				else if (*v == '>') fputs("&gt;", f);
				else if (*v == '&') fputs("&amp;", f);
				else if (*v == '\n') fputs("&#10;", f);
				else fputc(*v, f);
			fputs("</property>\n", f);
		}
		fputs("</properties>\n", f);
	}
	for (int i = 0; i < p->count; i++)
		free(p->value[i]);
	return f && !fclose(f);
}

static int find_property(properties *p, jlong id)
{
	for (int i = 0; i < p->count; i++)
		if (p->id[i] == id)
			return i;
	return -1;
}

static void drop_properties(properties *p, int at, int n)
{
	for (int i = at; i < at + n; i++)
		free(p->value[i]);
	memmove(&p->id[at], &p->id[at + n], sizeof(jlong) * (size_t) (p->count - at - n));
	memmove(&p->value[at], &p->value[at + n], sizeof(char *) * (size_t) (p->count - at - n));
	p->count -= n;
}

JNIEXPORT jboolean JNICALL Java_com_belravan_hardware_AFPNative_createPropertyCollection0(JNIEnv *env, jclass c,
	jstring file)
{
	properties *p = calloc(1, sizeof *p);
	jboolean done = write_properties(env, file, p);
	free(p);
	return done;
}

/* a new id is added; an id already there keeps its value */
JNIEXPORT jboolean JNICALL Java_com_belravan_hardware_AFPNative_addProperty0(JNIEnv *env, jclass c, jlong id,
	jstring value, jstring file)
{
	properties *p = malloc(sizeof *p);
	jboolean added = read_properties(env, file, p) && find_property(p, id) < 0 && p->count < MAX_PROPERTIES;
	if (added) {
		p->id[p->count] = id;
		p->value[p->count++] = utf(env, value);
		added = write_properties(env, file, p);
	} else {
		drop_properties(p, 0, p->count);
	}
	free(p);
	return added;
}

JNIEXPORT jstring JNICALL Java_com_belravan_hardware_AFPNative_getProperty0(JNIEnv *env, jclass c, jlong id,
	jstring file)
{
	properties *p = malloc(sizeof *p);
	read_properties(env, file, p);
	int i = find_property(p, id);
	jstring value = i < 0 ? NULL : (*env)->NewStringUTF(env, p->value[i]);
	drop_properties(p, 0, p->count);
	free(p);
	return value;
}

JNIEXPORT jboolean JNICALL Java_com_belravan_hardware_AFPNative_removeProperty0(JNIEnv *env, jclass c, jlong id,
	jstring file)
{
	properties *p = malloc(sizeof *p);
	read_properties(env, file, p);
	int i = find_property(p, id);
	if (i >= 0)
		drop_properties(p, i, 1);
	jboolean removed = i >= 0 && write_properties(env, file, p);
	if (i < 0)
		drop_properties(p, 0, p->count);
	free(p);
	return removed;
}

/* the oldest properties, as many as count; answers how many went */
JNIEXPORT jint JNICALL Java_com_belravan_hardware_AFPNative_removeProperties0(JNIEnv *env, jclass c, jlong count,
	jstring file)
{
	properties *p = malloc(sizeof *p);
	read_properties(env, file, p);
	int n = count < 0 ? 0 : count > p->count ? p->count : (int) count;
	drop_properties(p, 0, n);
	if (!write_properties(env, file, p))
		n = 0;
	free(p);
	return n;
}

JNIEXPORT jint JNICALL Java_com_belravan_hardware_AFPNative_getPropertyCount0(JNIEnv *env, jclass c, jstring file)
{
	properties *p = malloc(sizeof *p);
	read_properties(env, file, p);
	int n = p->count;
	drop_properties(p, 0, n);
	free(p);
	return n;
}

/* --------------------------------------------------------------- geometry */

/* A shape's size: the area of a rectangle (its two corners), an ellipse (in its bounding box) or a
   polygon, the length of a line, polyline or stroke, 0 for a point; shape types as geom/Shape
   numbers them. */
JNIEXPORT jint JNICALL Java_com_belravan_hardware_GeomNative_getSize0(JNIEnv *env, jclass c, jintArray vertex,
	jint type)
{
	jsize n = vertex ? (*env)->GetArrayLength(env, vertex) : 0;
	if (n == 0)
		return 0;
	jint *v = (*env)->GetIntArrayElements(env, vertex, NULL);
	int x0, y0, x1, y1;
	double size = 0;
	bounds(v, n, &x0, &y0, &x1, &y1);
	if (type == 2)
		size = (double) (x1 - x0) * (y1 - y0);
	else if (type == 3)
		size = 3.14159265358979 * (x1 - x0) * (y1 - y0) / 4;
	else if (type == 4) {
		for (int i = 0; i < n; i++) {
			jint a = v[i], b = v[(i + 1) % n];
			size += (double) (a & 0xffff) * (b >> 16 & 0xffff) - (double) (b & 0xffff) * (a >> 16 & 0xffff);
		}
		size = size < 0 ? -size / 2 : size / 2;
	} else if (type != 0)
		for (int i = 1; i < n; i++) {
			double dx = (v[i] & 0xffff) - (v[i - 1] & 0xffff), dy = (v[i] >> 16 & 0xffff) - (v[i - 1] >> 16 & 0xffff);
			size += sqrt(dx * dx + dy * dy);
		}
	(*env)->ReleaseIntArrayElements(env, vertex, v, JNI_ABORT);
	return size > 0x7fffffff ? 0x7fffffff : (jint) (size + 0.5);
}

/* Two shapes' intersection, by their bounding boxes: 0 apart, 1 the second inside the first, 2 the
   first inside the second, 3 overlapping. */
JNIEXPORT jint JNICALL Java_com_belravan_hardware_GeomNative_intersectsWith0(JNIEnv *env, jclass c, jintArray a,
	jint type_a, jintArray b, jint type_b)
{
	jsize na = a ? (*env)->GetArrayLength(env, a) : 0, nb = b ? (*env)->GetArrayLength(env, b) : 0;
	if (!na || !nb)
		return 0;
	jint *va = (*env)->GetIntArrayElements(env, a, NULL), *vb = (*env)->GetIntArrayElements(env, b, NULL);
	int ax0, ay0, ax1, ay1, bx0, by0, bx1, by1;
	bounds(va, na, &ax0, &ay0, &ax1, &ay1);
	bounds(vb, nb, &bx0, &by0, &bx1, &by1);
	(*env)->ReleaseIntArrayElements(env, a, va, JNI_ABORT);
	(*env)->ReleaseIntArrayElements(env, b, vb, JNI_ABORT);
	if (ax1 < bx0 || bx1 < ax0 || ay1 < by0 || by1 < ay0)
		return 0;
	if (bx0 >= ax0 && bx1 <= ax1 && by0 >= ay0 && by1 <= ay1)
		return 1;
	if (ax0 >= bx0 && ax1 <= bx1 && ay0 >= by0 && ay1 <= by1)
		return 2;
	return 3;
}

/* ------------------------------------------------------------------- math */

#define MATH(name, type, expression) \
	JNIEXPORT type JNICALL Java_com_belravan_hardware_UtilNative_##name(JNIEnv *e, jclass c, type v) \
	{ return expression; }
MATH(ln0, jdouble, log(v))
MATH(log0, jdouble, log10(v))
MATH(exp0, jfloat, expf(v))
MATH(roundf0, jfloat, roundf(v))
MATH(round0, jdouble, round(v))
MATH(acos0, jdouble, acos(v))
MATH(asin0, jdouble, asin(v))
MATH(atan0, jdouble, atan(v))

JNIEXPORT jdouble JNICALL Java_com_belravan_hardware_UtilNative_pow0(JNIEnv *e, jclass c, jdouble v, jdouble p)
{
	return pow(v, p);
}

JNIEXPORT jfloat JNICALL Java_com_belravan_hardware_UtilNative_powf0(JNIEnv *e, jclass c, jfloat v, jfloat p)
{
	return powf(v, p);
}

/* numbers as text for the display: at most 6 significant digits, no trailing zeros */
JNIEXPORT jstring JNICALL Java_com_belravan_hardware_UtilNative_roundd0(JNIEnv *e, jclass c, jdouble v)
{
	char text[64];
	snprintf(text, sizeof text, "%.6g", v);
	return (*e)->NewStringUTF(e, text);
}

JNIEXPORT jstring JNICALL Java_com_belravan_hardware_UtilNative_powstring0(JNIEnv *e, jclass c, jfloat v, jfloat p)
{
	char text[64];
	snprintf(text, sizeof text, "%.6g", pow(v, p));
	return (*e)->NewStringUTF(e, text);
}

/* ------------------------------------------------------------------ audio */

static jint recording_instance = -1; /* no instance is recording */

JNIEXPORT jint JNICALL Java_com_belravan_hardware_MMAPINative_getRecordingInstanceId(JNIEnv *e, jclass c)
{ return recording_instance; }

static jint master_level = 5;
static jboolean muted;

JNIEXPORT jint JNICALL Java_com_belravan_hardware_MMAPINative_getNativeLevel(JNIEnv *e, jclass c)
{ return master_level; }
JNIEXPORT void JNICALL Java_com_belravan_hardware_MMAPINative_setNativeLevel(JNIEnv *e, jclass c, jint level)
{ master_level = level; }
JNIEXPORT jboolean JNICALL Java_com_belravan_hardware_MMAPINative_isNativeMuted(JNIEnv *e, jclass c)
{ return muted; }
JNIEXPORT void JNICALL Java_com_belravan_hardware_MMAPINative_setNativeMute(JNIEnv *e, jclass c, jboolean m)
{ muted = m; }
JNIEXPORT jboolean JNICALL Java_com_belravan_hardware_MMAPINative_setRecordingInstanceId(JNIEnv *e, jclass c,
	jint id)
{
	recording_instance = id;
	return JNI_TRUE;
}

/* Audio engine: players are handles holding the sound's bytes. Resuming a player sends its sound to
   the audio output, $PEN_HOME/audio-out/<n>.<type> plus a line on standard error, and the player ends
   (end-of-stream event) when the sound's playing time has passed: for WAV data its length over its
   byte rate, otherwise at once. */
#define MAX_PLAYERS 32
#define EVENT_EOS 1

static struct {
	int used, prepared, playing, end_requested, events, loops;
	char *data;
	long size;
	char type[64];
	jlong duration_us, started_ms, position_us;
} players[MAX_PLAYERS];
static pthread_mutex_t audio_lock = PTHREAD_MUTEX_INITIALIZER;
static pthread_cond_t audio_changed = PTHREAD_COND_INITIALIZER;
static int audio_ticks, engine_threads, played_count;
static jint engine_volume = 100;

static jlong wav_duration_us(const char *d, long n)
{
	if (n < 44 || memcmp(d, "RIFF", 4) || memcmp(d + 8, "WAVE", 4))
		return 0;
	long at = 12;
	unsigned byte_rate = 0;
	while (at + 8 <= n) {
		unsigned len = (unsigned char) d[at + 4] | (unsigned char) d[at + 5] << 8 |
			(unsigned char) d[at + 6] << 16 | (unsigned) (unsigned char) d[at + 7] << 24;
		if (!memcmp(d + at, "fmt ", 4) && at + 20 <= n)
			byte_rate = (unsigned char) d[at + 16] | (unsigned char) d[at + 17] << 8 |
				(unsigned char) d[at + 18] << 16 | (unsigned) (unsigned char) d[at + 19] << 24;
		if (!memcmp(d + at, "data", 4))
			return byte_rate ? (jlong) len * 1000000 / byte_rate : 0;
		at += 8 + len + (len & 1);
	}
	return 0;
}

static int new_player(char *data, long size, const char *type)
{
	pthread_mutex_lock(&audio_lock);
	int h = -1;
	for (int i = 1; i < MAX_PLAYERS; i++)
		if (!players[i].used) {
			h = i;
			break;
		}
	if (h > 0) {
		memset(&players[h], 0, sizeof players[h]);
		players[h].used = 1;
		players[h].data = data;
		players[h].size = size;
		snprintf(players[h].type, sizeof players[h].type, "%s", type ? type : "");
		players[h].duration_us = data ? wav_duration_us(data, size) : 0;
	} else {
		free(data);
	}
	pthread_mutex_unlock(&audio_lock);
	return h;
}

static int valid(jint h)
{
	return h > 0 && h < MAX_PLAYERS && players[h].used;
}

/* a player past its playing time has ended */
static int update_players(void)
{
	int ended = 0;
	jlong now = now_ms();
	for (int h = 1; h < MAX_PLAYERS; h++)
		if (players[h].used && players[h].playing &&
			(now - players[h].started_ms) * 1000 + players[h].position_us >= players[h].duration_us) {
			players[h].playing = 0;
			players[h].position_us = players[h].duration_us;
			if (players[h].end_requested)
				players[h].events |= EVENT_EOS;
			ended = 1;
		}
	return ended;
}

JNIEXPORT void JNICALL Java_com_belravan_hardware_MMAPINative_EAS_1Create(JNIEnv *env, jclass c)
{
	char path[4096];
	path_of(path, sizeof path, "audio-out", NULL);
	mkdir(path, 0755);
	engine_threads = 1;
}

JNIEXPORT void JNICALL Java_com_belravan_hardware_MMAPINative_EAS_1Start(JNIEnv *env, jclass c, jint volume)
{
	engine_volume = volume;
}

JNIEXPORT void JNICALL Java_com_belravan_hardware_MMAPINative_EAS_1Stop(JNIEnv *env, jclass c)
{
	pthread_mutex_lock(&audio_lock);
	for (int h = 1; h < MAX_PLAYERS; h++)
		players[h].playing = 0;
	pthread_mutex_unlock(&audio_lock);
}

JNIEXPORT void JNICALL Java_com_belravan_hardware_MMAPINative_EAS_1SetMasterVolume(JNIEnv *env, jclass c,
	jint volume)
{
	engine_volume = volume;
}

JNIEXPORT jint JNICALL Java_com_belravan_hardware_MMAPINative_EAS_1GetTotalThreadCount(JNIEnv *env, jclass c)
{
	return engine_threads;
}

JNIEXPORT void JNICALL Java_com_belravan_hardware_MMAPINative_EAS_1TickEvents(JNIEnv *env, jclass c)
{
	pthread_mutex_lock(&audio_lock);
	audio_ticks++;
	pthread_cond_broadcast(&audio_changed);
	pthread_mutex_unlock(&audio_lock);
}

/* blocks until a player has an event or the engine is ticked */
JNIEXPORT void JNICALL Java_com_belravan_hardware_MMAPINative_EAS_1WaitEvents(JNIEnv *env, jclass c)
{
	pthread_mutex_lock(&audio_lock);
	int ticks = audio_ticks;
	for (;;) {
		update_players();
		int pending = 0;
		for (int h = 1; h < MAX_PLAYERS; h++)
			pending |= players[h].used && players[h].events;
		if (pending || audio_ticks != ticks)
			break;
		struct timespec until;
		clock_gettime(CLOCK_REALTIME, &until);
		until.tv_nsec += 20 * 1000000;
		if (until.tv_nsec >= 1000000000) {
			until.tv_sec++;
			until.tv_nsec -= 1000000000;
		}
		pthread_cond_timedwait(&audio_changed, &audio_lock, &until);
	}
	pthread_mutex_unlock(&audio_lock);
}

/* the handles with events: lowest in the low 16 bits, highest in the high 16 bits; -1 for none */
JNIEXPORT jint JNICALL Java_com_belravan_hardware_MMAPINative_EAS_1GetEvents(JNIEnv *env, jclass c)
{
	pthread_mutex_lock(&audio_lock);
	update_players();
	int low = -1, high = -1;
	for (int h = 1; h < MAX_PLAYERS; h++)
		if (players[h].used && players[h].events) {
			if (low < 0)
				low = h;
			high = h;
		}
	pthread_mutex_unlock(&audio_lock);
	return low < 0 ? -1 : (high << 16) | low;
}

JNIEXPORT jint JNICALL Java_com_belravan_hardware_MMAPINative_EAS_1GetPlayerEvents(JNIEnv *env, jclass c, jint h)
{
	pthread_mutex_lock(&audio_lock);
	int events = valid(h) ? players[h].events : 0;
	if (valid(h))
		players[h].events = 0;
	pthread_mutex_unlock(&audio_lock);
	return events;
}

/* reads the stream's bytes from offset on, count of them (all when count is 0 or less) */
JNIEXPORT jint JNICALL Java_com_belravan_hardware_MMAPINative_EAS_1OpenFileInResource(JNIEnv *env, jclass c,
	jobject stream, jstring type, jint offset, jint count)
{
	jclass ic = (*env)->GetObjectClass(env, stream);
	jmethodID read = (*env)->GetMethodID(env, ic, "read", "([B)I");
	jbyteArray chunk = (*env)->NewByteArray(env, 4096);
	long size = 0, room = 65536;
	char *data = malloc(room);
	for (;;) {
		jint n = (*env)->CallIntMethod(env, stream, read, chunk);
		if ((*env)->ExceptionCheck(env)) {
			free(data);
			return -1;
		}
		if (n < 0)
			break;
		if (size + n > room)
			data = realloc(data, room *= 2);
		(*env)->GetByteArrayRegion(env, chunk, 0, n, (jbyte *) data + size);
		size += n;
	}
	if (offset > 0 && offset < size) {
		memmove(data, data + offset, (size_t) (size - offset));
		size -= offset;
	}
	if (count > 0 && count < size)
		size = count;
	char *name = utf(env, type);
	int h = new_player(data, size, name);
	free(name);
	return h;
}

JNIEXPORT jint JNICALL Java_com_belravan_hardware_MMAPINative_EAS_1OpenFile(JNIEnv *env, jclass c, jstring locator)
{
	char *loc = utf(env, locator);
	const char *name = loc;
	while (!strncmp(name, "file://", 7)) /* a "file:///path" locator names path */
		name += 7;
	char path[4096];
	path_of(path, sizeof path, name[0] == '/' ? name + 1 : name, NULL);
	FILE *f = fopen(path, "rb");
	if (!f) {
		throw_io(env, "cannot open", path);
		free(loc);
		return -1;
	}
	fseek(f, 0, SEEK_END);
	long size = ftell(f);
	fseek(f, 0, SEEK_SET);
	char *data = malloc(size ? size : 1);
	size = (long) fread(data, 1, (size_t) size, f);
	fclose(f);
	const char *dot = strrchr(name, '.');
	int h = new_player(data, size, dot ? dot + 1 : "");
	free(loc);
	return h;
}

JNIEXPORT jint JNICALL Java_com_belravan_hardware_MMAPINative_EAS_1AllocHandle(JNIEnv *env, jclass c)
{
	return new_player(NULL, 0, "");
}

static void release(jint h)
{
	pthread_mutex_lock(&audio_lock);
	if (valid(h)) {
		free(players[h].data);
		players[h].used = 0;
	}
	pthread_mutex_unlock(&audio_lock);
}

JNIEXPORT void JNICALL Java_com_belravan_hardware_MMAPINative_EAS_1ReleaseHandle(JNIEnv *env, jclass c, jint h)
{
	release(h);
}

JNIEXPORT void JNICALL Java_com_belravan_hardware_MMAPINative_EAS_1CloseFile(JNIEnv *env, jclass c, jint h)
{
	release(h);
}

JNIEXPORT void JNICALL Java_com_belravan_hardware_MMAPINative_EAS_1Prepare(JNIEnv *env, jclass c, jint h,
	jboolean b)
{
	if (valid(h))
		players[h].prepared = 1;
}

/* playing: the sound goes to the audio output */
JNIEXPORT void JNICALL Java_com_belravan_hardware_MMAPINative_EAS_1Resume(JNIEnv *env, jclass c, jint h)
{
	pthread_mutex_lock(&audio_lock);
	if (valid(h) && !players[h].playing) {
		if (players[h].position_us >= players[h].duration_us)
			players[h].position_us = 0;
		players[h].playing = 1;
		players[h].started_ms = now_ms();
		if (players[h].position_us == 0 && players[h].data) {
			char name[64], path[4096];
			const char *slash = strrchr(players[h].type, '/');
			snprintf(name, sizeof name, "%d.%s", ++played_count, slash ? slash + 1 : players[h].type);
			path_of(path, sizeof path, "audio-out", name);
			FILE *f = fopen(path, "wb");
			if (f) {
				fwrite(players[h].data, 1, (size_t) players[h].size, f);
				fclose(f);
			}
			fprintf(stderr, "pen: playing %ld bytes of %s for %lld ms at volume %d%s -> %s\n",
				players[h].size, players[h].type, (long long) (players[h].duration_us / 1000),
				(int) engine_volume, muted ? " (muted)" : "", path);
		}
	}
	pthread_cond_broadcast(&audio_changed);
	pthread_mutex_unlock(&audio_lock);
}

JNIEXPORT void JNICALL Java_com_belravan_hardware_MMAPINative_EAS_1Pause(JNIEnv *env, jclass c, jint h)
{
	pthread_mutex_lock(&audio_lock);
	if (valid(h) && players[h].playing) {
		players[h].position_us += (now_ms() - players[h].started_ms) * 1000;
		players[h].playing = 0;
	}
	pthread_mutex_unlock(&audio_lock);
}

JNIEXPORT void JNICALL Java_com_belravan_hardware_MMAPINative_EAS_1RequestEndEvent(JNIEnv *env, jclass c, jint h)
{
	if (valid(h))
		players[h].end_requested = 1;
}

JNIEXPORT void JNICALL Java_com_belravan_hardware_MMAPINative_EAS_1IgnoreEndEvent(JNIEnv *env, jclass c, jint h)
{
	if (valid(h))
		players[h].end_requested = 0;
}

JNIEXPORT jlong JNICALL Java_com_belravan_hardware_MMAPINative_EAS_1GetDuration(JNIEnv *env, jclass c, jint h)
{
	return valid(h) ? players[h].duration_us : 0;
}

JNIEXPORT jlong JNICALL Java_com_belravan_hardware_MMAPINative_EAS_1GetMediaTime(JNIEnv *env, jclass c, jint h)
{
	if (!valid(h))
		return 0;
	jlong t = players[h].position_us;
	if (players[h].playing)
		t += (now_ms() - players[h].started_ms) * 1000;
	return t < players[h].duration_us ? t : players[h].duration_us;
}

JNIEXPORT jboolean JNICALL Java_com_belravan_hardware_MMAPINative_EAS_1SetMediaTime(JNIEnv *env, jclass c,
	jint h, jlong t)
{
	if (!valid(h))
		return JNI_FALSE;
	players[h].position_us = t;
	players[h].started_ms = now_ms();
	return JNI_TRUE;
}

JNIEXPORT void JNICALL Java_com_belravan_hardware_MMAPINative_EAS_1SetLoopCount(JNIEnv *env, jclass c, jint h,
	jint loops)
{
	if (valid(h))
		players[h].loops = loops;
}

JNIEXPORT jboolean JNICALL Java_com_belravan_hardware_MMAPINative_EAS_1SetVolume(JNIEnv *env, jclass c, jint h,
	jint level)
{
	return valid(h);
}

/* Rates in thousandths of a percent, as JSR-135's RateControl counts them: half to double speed. */
JNIEXPORT jint JNICALL Java_com_belravan_hardware_MMAPINative_EAS_1GetMinRate(JNIEnv *env, jclass c, jint h)
{
	return 50000;
}

JNIEXPORT jint JNICALL Java_com_belravan_hardware_MMAPINative_EAS_1GetMaxRate(JNIEnv *env, jclass c, jint h)
{
	return 200000;
}

JNIEXPORT jboolean JNICALL Java_com_belravan_hardware_MMAPINative_EAS_1SetRate(JNIEnv *env, jclass c, jint h,
	jint rate)
{
	if (!valid(h) || rate < 50000 || rate > 200000)
		return JNI_FALSE;
	fprintf(stderr, "pen: player %d at rate %d.%03d %%\n", (int) h, (int) rate / 1000, (int) rate % 1000);
	return JNI_TRUE;
}

/* MIDI: a stream is a player whose events are written, as they come, to $PEN_HOME/audio-out/<n>.midi
   (a line an event: milliseconds since the stream opened, then its bytes in hexadecimal). */
static FILE *midi_out[MAX_PLAYERS];
static jlong midi_opened[MAX_PLAYERS];

JNIEXPORT jint JNICALL Java_com_belravan_hardware_MMAPINative_EAS_1OpenMidiStream(JNIEnv *env, jclass c)
{
	int h = new_player(NULL, 0, "midi");
	char name[64], path[4096];
	snprintf(name, sizeof name, "%d.midi", ++played_count);
	path_of(path, sizeof path, "audio-out", name);
	if (h > 0 && (midi_out[h] = fopen(path, "w")) != NULL) {
		midi_opened[h] = now_ms();
		fprintf(stderr, "pen: MIDI stream %d -> %s\n", h, path);
		return h;
	}
	release(h);
	(*env)->ThrowNew(env, (*env)->FindClass(env, "javax/microedition/media/MediaException"), "no MIDI stream");
	return -1;
}

static void midi_event(jint h, const unsigned char *bytes, int n)
{
	if (!valid(h) || !midi_out[h])
		return;
	fprintf(midi_out[h], "%lld", (long long) (now_ms() - midi_opened[h]));
	for (int i = 0; i < n; i++)
		fprintf(midi_out[h], " %02x", bytes[i]);
	fputc('\n', midi_out[h]);
	fflush(midi_out[h]);
}

JNIEXPORT void JNICALL Java_com_belravan_hardware_MMAPINative_EAS_1ShortMidiEvent(JNIEnv *env, jclass c, jint h,
	jint status, jint data1, jint data2)
{
	unsigned char bytes[3] = { (unsigned char) status, (unsigned char) data1, (unsigned char) data2 };
	/* program change and channel pressure carry one data byte */
	midi_event(h, bytes, (status & 0xf0) == 0xc0 || (status & 0xf0) == 0xd0 ? 2 : 3);
}

JNIEXPORT jint JNICALL Java_com_belravan_hardware_MMAPINative_EAS_1LongMidiEvent(JNIEnv *env, jclass c, jint h,
	jbyteArray data, jint offset, jint length)
{
	if (length <= 0)
		return 0;
	unsigned char *bytes = malloc((size_t) length);
	(*env)->GetByteArrayRegion(env, data, offset, length, (jbyte *) bytes);
	midi_event(h, bytes, length);
	free(bytes);
	return length;
}

JNIEXPORT jint JNICALL Java_com_belravan_hardware_MMAPINative_EAS_1CloseMidiStream(JNIEnv *env, jclass c, jint h)
{
	if (!valid(h))
		return -1;
	if (midi_out[h])
		fclose(midi_out[h]);
	midi_out[h] = NULL;
	release(h);
	return 0;
}

/* Recording: the pen records silence; on stop the clip is written where the recorder was told
   (a file:// locator of the pen's storage) as a WAV file, 8000 samples a second of 16 bits, as
   long as the recording ran. */
static char record_path[4096];
static jlong record_started;

JNIEXPORT void JNICALL Java_com_belravan_hardware_MMAPINative_startRecord0(JNIEnv *env, jclass c, jstring source,
	jstring location, jint limit, jint h)
{
	char *l = utf(env, location), *src = utf(env, source);
	const char *name = l;
	while (!strncmp(name, "file://", 7))
		name += 7;
	path_of(record_path, sizeof record_path, name[0] == '/' ? name + 1 : name, NULL);
	record_started = now_ms();
	fprintf(stderr, "pen: recording from %s to %s\n", src, record_path);
	free(l);
	free(src);
}

static void put32(unsigned char *p, unsigned v)
{
	p[0] = v & 0xff;
	p[1] = v >> 8 & 0xff;
	p[2] = v >> 16 & 0xff;
	p[3] = v >> 24;
}

JNIEXPORT void JNICALL Java_com_belravan_hardware_MMAPINative_stopRecord0(JNIEnv *env, jclass c)
{
	if (!record_started)
		return;
	unsigned samples = (unsigned) ((now_ms() - record_started) * 8), bytes = samples * 2;
	unsigned char header[44] = "RIFF\0\0\0\0WAVEfmt \20\0\0\0\1\0\1\0\0\0\0\0\0\0\0\0\2\0\20\0data";
	put32(header + 4, 36 + bytes);
	put32(header + 24, 8000);
	put32(header + 28, 16000);
	put32(header + 40, bytes);
	make_parents(record_path);
	FILE *f = fopen(record_path, "wb");
	if (f) {
		fwrite(header, 1, sizeof header, f);
		for (unsigned i = 0; i < bytes; i++)
			fputc(0, f);
		fclose(f);
	}
	fprintf(stderr, "pen: recorded %u ms to %s\n", samples / 8, record_path);
	record_started = 0;
}
