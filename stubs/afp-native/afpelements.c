/*
 * Stand-in for the native document library (afpdocument), continued: the shapes of a page's
 * areas, the graphics elements, their collections and how page templates keep them.
 *
 * Area collection file: one line a shape, "id<TAB>type<TAB>n<TAB>x y x y ...".
 * Graphics collection file: one line an element, "id<TAB>type<TAB>areaId<TAB>numbers<TAB>text
 * <TAB>font family<TAB>style<TAB>weight<TAB>image file<TAB>scale", elements in their order.
 */
#define _GNU_SOURCE
#include "afp.h"

#include <math.h>
#include <stdlib.h>
#include <string.h>

enum { SHP_POINT, SHP_LINESEGMENT, SHP_RECTANGLE, SHP_ELLIPSE, SHP_POLYGON, SHP_POLYLINE };

typedef struct shape {
	JNA_BYTES;
	int type;
	int n;
	int *xy;
} shape;

typedef struct entry { int64_t id; void *item; } entry;

typedef struct coll {
	JNA_BYTES;
	entry *items;
	int count;
} coll;

typedef struct citer { JNA_BYTES; coll *c; int next; } citer;

/* ------------------------------------------------------------------ shapes */

static shape *shape_new(int type, int n)
{
	shape *s = calloc(1, sizeof *s);
	s->type = type;
	s->n = n;
	s->xy = calloc(n > 0 ? 2 * n : 2, sizeof(int));
	return s;
}

shape *shpCreatePoint(int x, int y)
{
	shape *s = shape_new(SHP_POINT, 1);
	s->xy[0] = x;
	s->xy[1] = y;
	return s;
}

/* Rectangles and ellipses keep their top left and bottom right corners. */
static shape *box(int type, int x, int y, int w, int h)
{
	shape *s = shape_new(type, 2);
	s->xy[0] = x;
	s->xy[1] = y;
	s->xy[2] = x + w - 1;
	s->xy[3] = y + h - 1;
	return s;
}

shape *shpCreateRectangle(int x, int y, int w, int h) { return box(SHP_RECTANGLE, x, y, w, h); }
shape *shpCreateEllipse(int x, int y, int w, int h) { return box(SHP_ELLIPSE, x, y, w, h); }
shape *shpCreatePolygon(int n) { return shape_new(SHP_POLYGON, n); }
shape *shpCreatePolyline(int n) { return shape_new(SHP_POLYLINE, n); }

shape *shpCreateLineSegment(int x1, int y1, int x2, int y2)
{
	shape *s = shape_new(SHP_LINESEGMENT, 2);
	s->xy[0] = x1;
	s->xy[1] = y1;
	s->xy[2] = x2;
	s->xy[3] = y2;
	return s;
}

void shpDestroy(shape **s)
{
	if (s && *s) {
		free((*s)->xy);
		free(*s);
		*s = NULL;
	}
}

int shpGetType(shape *s) { return s->type; }
int shpGetNbrVertices(shape *s) { return s->n; }

void shpGetXY(shape *s, int index, short *x, short *y)
{
	if (index < 0 || index >= s->n)
		return;
	*x = (short) s->xy[2 * index];
	*y = (short) s->xy[2 * index + 1];
}

void shpSetXY(shape *s, int index, int x, int y)
{
	if (index < 0 || index >= s->n)
		return;
	s->xy[2 * index] = x;
	s->xy[2 * index + 1] = y;
}

int shpTranslate(shape *s, int dx, int dy)
{
	for (int i = 0; i < s->n; i++) {
		s->xy[2 * i] += dx;
		s->xy[2 * i + 1] += dy;
	}
	return 1;
}

/* A shape as a path of points; closed for rectangles, ellipses and polygons. */
static int outline(const shape *s, double *pts, int max, int *closed)
{
	*closed = s->type == SHP_RECTANGLE || s->type == SHP_ELLIPSE || s->type == SHP_POLYGON;
	if (s->type == SHP_RECTANGLE) {
		double x0 = s->xy[0], y0 = s->xy[1], x1 = s->xy[2], y1 = s->xy[3];
		double r[] = { x0, y0, x1, y0, x1, y1, x0, y1 };
		memcpy(pts, r, sizeof r);
		return 4;
	}
	if (s->type == SHP_ELLIPSE) {
		double cx = (s->xy[0] + s->xy[2]) / 2.0, cy = (s->xy[1] + s->xy[3]) / 2.0;
		double rx = (s->xy[2] - s->xy[0]) / 2.0, ry = (s->xy[3] - s->xy[1]) / 2.0;
		int n = max < 64 ? max : 64;
		for (int i = 0; i < n; i++) {
			pts[2 * i] = cx + rx * cos(2 * M_PI * i / n);
			pts[2 * i + 1] = cy + ry * sin(2 * M_PI * i / n);
		}
		return n;
	}
	int n = s->n < max ? s->n : max;
	for (int i = 0; i < 2 * n; i++)
		pts[i] = s->xy[i];
	return n;
}

static double cross(double ax, double ay, double bx, double by, double cx, double cy)
{
	return (bx - ax) * (cy - ay) - (by - ay) * (cx - ax);
}

static int on_segment(double ax, double ay, double bx, double by, double px, double py)
{
	return fmin(ax, bx) <= px && px <= fmax(ax, bx) && fmin(ay, by) <= py && py <= fmax(ay, by);
}

static int segments_meet(const double *a, const double *b, const double *c, const double *d)
{
	double d1 = cross(c[0], c[1], d[0], d[1], a[0], a[1]);
	double d2 = cross(c[0], c[1], d[0], d[1], b[0], b[1]);
	double d3 = cross(a[0], a[1], b[0], b[1], c[0], c[1]);
	double d4 = cross(a[0], a[1], b[0], b[1], d[0], d[1]);
	if (((d1 > 0 && d2 < 0) || (d1 < 0 && d2 > 0)) && ((d3 > 0 && d4 < 0) || (d3 < 0 && d4 > 0)))
		return 1;
	return (d1 == 0 && on_segment(c[0], c[1], d[0], d[1], a[0], a[1]))
		|| (d2 == 0 && on_segment(c[0], c[1], d[0], d[1], b[0], b[1]))
		|| (d3 == 0 && on_segment(a[0], a[1], b[0], b[1], c[0], c[1]))
		|| (d4 == 0 && on_segment(a[0], a[1], b[0], b[1], d[0], d[1]));
}

static int inside(const double *pts, int n, double x, double y)
{
	int in = 0;
	for (int i = 0, j = n - 1; i < n; j = i++) {
		double xi = pts[2 * i], yi = pts[2 * i + 1], xj = pts[2 * j], yj = pts[2 * j + 1];
		if ((yi > y) != (yj > y) && x < (xj - xi) * (y - yi) / (yj - yi) + xi)
			in = !in;
	}
	return in;
}

/* 1 when the two shapes touch or overlap, else 0. */
int shpIntersect(shape *s1, shape *s2)
{
	double a[128], b[128];
	int ca, cb;
	int na = outline(s1, a, 64, &ca), nb = outline(s2, b, 64, &cb);
	if (na == 0 || nb == 0)
		return 0;
	int ea = ca ? na : na - 1, eb = cb ? nb : nb - 1;
	if (na == 1 && nb == 1)
		return a[0] == b[0] && a[1] == b[1];
	for (int i = 0; i < ea; i++)
		for (int j = 0; j < eb; j++)
			if (segments_meet(a + 2 * i, a + 2 * ((i + 1) % na), b + 2 * j, b + 2 * ((j + 1) % nb)))
				return 1;
	if (na == 1)
		for (int j = 0; j < eb; j++)
			if (segments_meet(a, a, b + 2 * j, b + 2 * ((j + 1) % nb)))
				return 1;
	if (nb == 1)
		for (int i = 0; i < ea; i++)
			if (segments_meet(b, b, a + 2 * i, a + 2 * ((i + 1) % na)))
				return 1;
	if (cb && nb > 2 && inside(b, nb, a[0], a[1]))
		return 1;
	if (ca && na > 2 && inside(a, na, b[0], b[1]))
		return 1;
	return 0;
}

/* ------------------------------------------------------------------ collections */

static void coll_add(coll *c, int64_t id, void *item)
{
	for (int i = 0; i < c->count; i++) {
		if (c->items[i].id == id) {
			c->items[i].item = item;
			return;
		}
	}
	c->items = realloc(c->items, (c->count + 1) * sizeof *c->items);
	c->items[c->count].id = id;
	c->items[c->count++].item = item;
}

static void *coll_get(coll *c, int64_t id)
{
	for (int i = 0; i < c->count; i++)
		if (c->items[i].id == id)
			return c->items[i].item;
	return NULL;
}

static void *coll_remove(coll *c, int64_t id)
{
	for (int i = 0; i < c->count; i++) {
		if (c->items[i].id == id) {
			void *item = c->items[i].item;
			memmove(c->items + i, c->items + i + 1, (c->count - i - 1) * sizeof *c->items);
			c->count--;
			return item;
		}
	}
	return NULL;
}

static citer *iter_new(coll *c)
{
	citer *it = calloc(1, sizeof *it);
	it->c = c;
	return it;
}

static void iter_free(citer **it)
{
	if (it && *it) {
		free(*it);
		*it = NULL;
	}
}

/* Frees a collection and, through free_item, the items it holds. */
static void coll_destroy(coll **c, void (*free_item)(void *))
{
	if (!c || !*c)
		return;
	for (int i = 0; i < (*c)->count; i++)
		free_item((*c)->items[i].item);
	free((*c)->items);
	free(*c);
	*c = NULL;
}

/* The collection takes the item over; the caller's handle stays valid as a reference. */
static int coll_take(coll *c, void **item, int64_t id)
{
	if (!item || !*item)
		return 0;
	coll_add(c, id, *item);
	return 1;
}

static void *iter_next(citer *it, int64_t *id)
{
	if (it->next >= it->c->count)
		return NULL;
	entry *e = &it->c->items[it->next++];
	if (id)
		*id = e->id;
	return e->item;
}

static void free_shape(void *s) { shpDestroy((shape **) &s); }

coll *acCreate(void) { return calloc(1, sizeof(coll)); }

void acDestroy(coll **c) { coll_destroy(c, free_shape); }
int acAddShape(coll *c, shape **s, int64_t id) { return coll_take(c, (void **) s, id); }

shape *acRemoveShape(coll *c, int64_t id) { return coll_remove(c, id); }
shape *acGetReferenceToShape(coll *c, int64_t id) { return coll_get(c, id); }
int acGetSize(coll *c) { return c->count; }
citer *acIteratorCreate(coll *c) { return iter_new(c); }
void acIteratorDestroy(citer **it) { iter_free(it); }
void acIteratorStart(citer *it) { it->next = 0; }
int acIteratorEnd(citer *it) { return it->next >= it->c->count; }

shape *acIteratorGetNext(citer *it, int64_t *id) { return iter_next(it, id); }

/* ------------------------------------------------------------------ graphics elements */

enum { GFX_TEXT = 1, GFX_IMAGE = 2, GFX_BOX = 3, GFX_RGBCOLOR = 5, GFX_CMYKCOLOR = 6, GFX_SCALE = 7,
	GFX_DRAWINGAREA = 8, GFX_CLEARPATTERN = 11 };

#define GFX_NUMBERS 17
typedef struct gfx {
	JNA_BYTES;
	int type;
	int64_t areaId;
	/* x y width height angle baseline fontsize linewidth pattern pagestart r g b c m y k */
	float v[GFX_NUMBERS];
	char *text, *font, *style, *weight, *image, *scale;
} gfx;

enum { X, Y, W, H, ANGLE, BASELINE, FONTSIZE, LINEWIDTH, PATTERN, PAGESTART, R, G, B, C, M, YE, K };

static char *dup(const char *s) { return strdup(s ? s : ""); }

static gfx *gfx_new(int type, float x, float y, float w, float h, int64_t areaId)
{
	gfx *e = calloc(1, sizeof *e);
	e->type = type;
	e->areaId = areaId;
	e->v[X] = x;
	e->v[Y] = y;
	e->v[W] = w;
	e->v[H] = h;
	e->text = dup(NULL);
	e->font = dup(NULL);
	e->style = dup(NULL);
	e->weight = dup(NULL);
	e->image = dup(NULL);
	e->scale = dup(NULL);
	return e;
}

gfx *gfxeCreateImage(float x, float y, float w, float h, int pageStart, const char *file, int64_t areaId)
{
	gfx *e = gfx_new(GFX_IMAGE, x, y, w, h, areaId);
	e->v[PAGESTART] = pageStart;
	free(e->image);
	e->image = dup(file);
	return e;
}

gfx *gfxeCreateScale(const char *unit)
{
	gfx *e = gfx_new(GFX_SCALE, 0, 0, 0, 0, -1);
	free(e->scale);
	e->scale = dup(unit);
	return e;
}

gfx *gfxeCreateText(float x, float y, float baseLine, const char *family, const char *style, const char *weight,
	float size, int64_t areaId)
{
	gfx *e = gfx_new(GFX_TEXT, x, y, 0, 0, areaId);
	e->v[BASELINE] = baseLine;
	e->v[FONTSIZE] = size;
	free(e->font);
	free(e->style);
	free(e->weight);
	e->font = dup(family);
	e->style = dup(style);
	e->weight = dup(weight);
	return e;
}

gfx *gfxeCreateBox(float x, float y, float w, float h, float lineWidth, int patternId, int64_t areaId)
{
	gfx *e = gfx_new(GFX_BOX, x, y, w, h, areaId);
	e->v[LINEWIDTH] = lineWidth;
	e->v[PATTERN] = patternId;
	return e;
}

gfx *gfxeCreateDrawingArea(float x, float y, float w, float h, int64_t areaId)
{
	return gfx_new(GFX_DRAWINGAREA, x, y, w, h, areaId);
}

gfx *gfxeCreateClearPattern(float x, float y, float w, float h, int64_t areaId)
{
	return gfx_new(GFX_CLEARPATTERN, x, y, w, h, areaId);
}

gfx *gfxeCreateRGBColor(float r, float g, float b)
{
	gfx *e = gfx_new(GFX_RGBCOLOR, 0, 0, 0, 0, -1);
	e->v[R] = r;
	e->v[G] = g;
	e->v[B] = b;
	return e;
}

gfx *gfxeCreateCMYKColor(float c, float m, float y, float k)
{
	gfx *e = gfx_new(GFX_CMYKCOLOR, 0, 0, 0, 0, -1);
	e->v[C] = c;
	e->v[M] = m;
	e->v[YE] = y;
	e->v[K] = k;
	return e;
}

void gfxeDestroy(gfx **e)
{
	if (!e || !*e)
		return;
	free((*e)->text);
	free((*e)->font);
	free((*e)->style);
	free((*e)->weight);
	free((*e)->image);
	free((*e)->scale);
	free(*e);
	*e = NULL;
}

int gfxeGetType(gfx *e) { return e->type; }
int64_t gfxeGetAreaId(gfx *e) { return e->areaId; }

#define NUMBER(name, index) \
	float gfxeGet##name(gfx *e) { return e->v[index]; } \
	int gfxeSet##name(gfx *e, float value) { e->v[index] = value; return 1; }
NUMBER(X, X)
NUMBER(Y, Y)
NUMBER(Width, W)
NUMBER(Height, H)
NUMBER(FontSize, FONTSIZE)
NUMBER(Red, R)
NUMBER(Green, G)
NUMBER(Blue, B)
NUMBER(Cyan, C)
NUMBER(Magenta, M)
NUMBER(Yellow, YE)
NUMBER(K, K)

float gfxeGetAngle(gfx *e) { return e->v[ANGLE]; }
void gfxeSetAngle(gfx *e, float angle) { e->v[ANGLE] = angle; }

static void set_text(char **field, const char *value)
{
	free(*field);
	*field = dup(value);
}

int gfxeSetText(gfx *e, const char *text) { set_text(&e->text, text); return 1; }
void gfxeGetText(gfx *e, char *b, int l) { afp_give(b, l, e->text); }
int gfxeSetFont(gfx *e, const char *font) { set_text(&e->font, font); return 1; }
int gfxeGetFont(gfx *e, char *b, int l) { afp_give(b, l, e->font); return 1; }
void gfxeSetImageFilename(gfx *e, const char *name) { set_text(&e->image, name); }
void gfxeGetImageFilename(gfx *e, char *b, int l) { afp_give(b, l, e->image); }
void gfxeSetScale(gfx *e, const char *scale) { set_text(&e->scale, scale); }
void gfxeGetScale(gfx *e, char *b, int l) { afp_give(b, l, e->scale); }

coll *gfxcCreate(void) { return calloc(1, sizeof(coll)); }

static void free_gfx(void *e) { gfxeDestroy((gfx **) &e); }

void gfxcDestroy(coll **c) { coll_destroy(c, free_gfx); }

/* The last argument is the element's id in the collection. */
int gfxcAddElement(coll *c, gfx **e, int64_t id) { return coll_take(c, (void **) e, id); }

gfx *gfxcRemoveElement(coll *c, int64_t id) { return coll_remove(c, id); }
citer *gfxcElementIteratorCreate(coll *c) { return iter_new(c); }
void gfxcElementIteratorDestroy(citer **it) { iter_free(it); }
void gfxcIteratorStart(citer *it) { it->next = 0; }
int gfxcIteratorEnd(citer *it) { return it->next >= it->c->count; }

gfx *gfxcIteratorGetNextElement(citer *it, int64_t *id) { return iter_next(it, id); }

/* ------------------------------------------------------------------ page templates */

static void collection_path(ptempl *pt, const char *name, char *out)
{
	snprintf(out, PATH_MAX, "%s/%s/%s", afp_doc_dir(pt->doc), pt->base, name);
}

void ptDestroy(ptempl **pt)
{
	/* Templates that a document holds stay with it; copies are freed. */
	if (pt && *pt && !(*pt)->doc)
		free(*pt);
	if (pt)
		*pt = NULL;
}

int ptGetWidth(ptempl *pt) { return pt->width; }
int ptGetHeight(ptempl *pt) { return pt->height; }
void ptSetHasPattern(ptempl *pt, int pattern) { pt->pattern = pattern; }
int ptHasPattern(ptempl *pt) { return pt->pattern != 0; }
int ptGetBasePath(ptempl *pt, char *b, int l) { afp_give(b, l, pt->base); return 1; }
int ptGetAreaFileName(ptempl *pt, char *b, int l) { afp_give(b, l, pt->areas); return 1; }
int ptGetGfxFileName(ptempl *pt, char *b, int l) { afp_give(b, l, pt->graphics); return 1; }
int ptSetBasePath(ptempl *pt, const char *v) { snprintf(pt->base, sizeof pt->base, "%s", v); return 1; }
int ptSetAreaFileName(ptempl *pt, const char *v) { snprintf(pt->areas, sizeof pt->areas, "%s", v); return 1; }
int ptSetGfxFileName(ptempl *pt, const char *v) { snprintf(pt->graphics, sizeof pt->graphics, "%s", v); return 1; }

coll *ptLoadAreaCollection(ptempl *pt)
{
	coll *c = acCreate();
	char path[PATH_MAX];
	collection_path(pt, pt->areas, path);
	FILE *f = fopen(path, "r");
	if (!f)
		return c;
	char *line = NULL;
	size_t cap = 0;
	while (getline(&line, &cap, f) > 0) {
		char *fields[4];
		int n = afp_split_fields(line, fields, 4);
		if (n == 4) {
			int count = atoi(fields[2]);
			shape *s = shape_new(atoi(fields[1]), count);
			char *p = fields[3];
			for (int i = 0; i < 2 * count; i++)
				s->xy[i] = (int) strtol(p, &p, 10);
			coll_add(c, strtoll(fields[0], NULL, 10), s);
		}
		for (int i = 0; i < n; i++)
			free(fields[i]);
	}
	free(line);
	fclose(f);
	return c;
}

int ptSaveAreaCollection(ptempl *pt, coll *c)
{
	char path[PATH_MAX];
	collection_path(pt, pt->areas, path);
	if (afp_mkparents(path))
		return 0;
	FILE *f = fopen(path, "w");
	if (!f)
		return 0;
	for (int i = 0; i < c->count; i++) {
		shape *s = c->items[i].item;
		fprintf(f, "%lld\t%d\t%d\t", (long long) c->items[i].id, s->type, s->n);
		for (int j = 0; j < 2 * s->n; j++)
			fprintf(f, j ? " %d" : "%d", s->xy[j]);
		fputc('\n', f);
	}
	return fclose(f) == 0;
}

coll *ptLoadGraphicsCollection(ptempl *pt)
{
	coll *c = gfxcCreate();
	char path[PATH_MAX];
	collection_path(pt, pt->graphics, path);
	FILE *f = fopen(path, "r");
	if (!f)
		return c;
	char *line = NULL;
	size_t cap = 0;
	while (getline(&line, &cap, f) > 0) {
		char *fields[10];
		int n = afp_split_fields(line, fields, 10);
		if (n == 10) {
			gfx *e = gfx_new(atoi(fields[1]), 0, 0, 0, 0, strtoll(fields[2], NULL, 10));
			char *p = fields[3];
			for (int i = 0; i < GFX_NUMBERS; i++)
				e->v[i] = strtof(p, &p);
			set_text(&e->text, fields[4]);
			set_text(&e->font, fields[5]);
			set_text(&e->style, fields[6]);
			set_text(&e->weight, fields[7]);
			set_text(&e->image, fields[8]);
			set_text(&e->scale, fields[9]);
			coll_add(c, strtoll(fields[0], NULL, 10), e);
		}
		for (int i = 0; i < n; i++)
			free(fields[i]);
	}
	free(line);
	fclose(f);
	return c;
}

int ptSaveGraphicsCollection(ptempl *pt, coll *c)
{
	char path[PATH_MAX];
	collection_path(pt, pt->graphics, path);
	if (afp_mkparents(path))
		return 0;
	FILE *f = fopen(path, "w");
	if (!f)
		return 0;
	for (int i = 0; i < c->count; i++) {
		gfx *e = c->items[i].item;
		fprintf(f, "%lld\t%d\t%lld\t", (long long) c->items[i].id, e->type, (long long) e->areaId);
		for (int j = 0; j < GFX_NUMBERS; j++)
			fprintf(f, j ? " %.9g" : "%.9g", e->v[j]);
		const char *texts[] = { e->text, e->font, e->style, e->weight, e->image, e->scale };
		for (int j = 0; j < 6; j++) {
			fputc('\t', f);
			afp_put_escaped(f, texts[j]);
		}
		fputc('\n', f);
	}
	return fclose(f) == 0;
}
