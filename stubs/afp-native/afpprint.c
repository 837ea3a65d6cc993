/*
 * Stand-in for the native print library (afpprint) behind 005_afp's AFP_PRINT: the printer
 * list is the printers this machine has, as CUPS's lpstat names them (none without CUPS).
 * PostScript, PDF and printing are a plain renderer: each page's shapes and graphics as simple
 * vector drawing, no dot pattern; PDF is made from it by Ghostscript, printing hands it to lp.
 * Arguments follow 008's PrinterList, which passes page and copy ranges and the Ghostscript
 * options in other slots than the declared parameter names.
 */
#define _GNU_SOURCE
#include "afp.h"

#include <stdlib.h>
#include <string.h>
#include <unistd.h>

typedef struct plist {
	JNA_BYTES;
	char **names;
	int count;
	int deflt;
} plist;

static char *first_word(char *line)
{
	line[strcspn(line, " \t\r\n")] = 0;
	return line;
}

plist *afdPrinterListCreate(void)
{
	plist *l = calloc(1, sizeof *l);
	l->deflt = -1;
	FILE *p = popen("lpstat -e 2>/dev/null", "r");
	char line[1024];
	while (p && fgets(line, sizeof line, p)) {
		char *name = first_word(line);
		if (!*name)
			continue;
		l->names = realloc(l->names, (l->count + 1) * sizeof *l->names);
		l->names[l->count++] = strdup(name);
	}
	if (p)
		pclose(p);
	/* "system default destination: NAME" */
	p = popen("lpstat -d 2>/dev/null", "r");
	if (p && fgets(line, sizeof line, p)) {
		char *colon = strrchr(line, ':');
		if (colon) {
			char *name = first_word(colon + 1 + strspn(colon + 1, " "));
			for (int i = 0; i < l->count; i++)
				if (!strcmp(l->names[i], name))
					l->deflt = i;
		}
	}
	if (p)
		pclose(p);
	return l;
}

void afdPrinterListDestroy(plist **l)
{
	if (!l || !*l)
		return;
	for (int i = 0; i < (*l)->count; i++)
		free((*l)->names[i]);
	free((*l)->names);
	free(*l);
	*l = NULL;
}

int afdPrintGetNumberofPrinters(plist *l) { return l->count; }
const char *afdPrintGetNameReference(plist *l, int index) { return index >= 0 && index < l->count ? l->names[index] : NULL; }
int afdPrintGetDefaultPrinter(plist *l) { return l->deflt; }

/* ------------------------------------------------------------------ rendering */

#define AU_PER_POINT (677.333 / 72.0)

static void ps_string(FILE *out, const char *s)
{
	fputc('(', out);
	for (; *s; s++) {
		if (*s == '(' || *s == ')' || *s == '\\')
			fputc('\\', out);
		fputc(*s, out);
	}
	fputc(')', out);
}

/* The shapes of an area collection file, "id type n x y x y ...", in AU from the top left. */
static void draw_areas(FILE *out, const char *path)
{
	FILE *f = fopen(path, "r");
	char line[65536];
	while (f && fgets(line, sizeof line, f)) {
		char *fields[4];
		int n = afp_split_fields(line, fields, 4);
		if (n == 4) {
			int type = atoi(fields[1]), count = atoi(fields[2]);
			double xy[2 * 64];
			char *p = fields[3];
			int k = 0;
			while (k < 2 * count && k < 2 * 64)
				xy[k++] = strtod(p, &p);
			/* rectangles and ellipses keep their corners, the bottom right one inside */
			if (type == 2 && k == 4)
				fprintf(out, "%g %g %g %g R\n", xy[0], xy[1], xy[2] - xy[0] + 1, xy[3] - xy[1] + 1);
			else if (type == 3 && k == 4)
				fprintf(out, "%g %g %g %g E\n", (xy[0] + xy[2] + 1) / 2, (xy[1] + xy[3] + 1) / 2,
					(xy[2] - xy[0] + 1) / 2, (xy[3] - xy[1] + 1) / 2);
			else if (count == 1 && k == 2)
				fprintf(out, "%g %g X\n", xy[0], xy[1]);
			else if (k >= 4) {
				fprintf(out, "newpath %g %g moveto", xy[0], xy[1]);
				for (int i = 2; i < k; i += 2)
					fprintf(out, " %g %g lineto", xy[i], xy[i + 1]);
				fprintf(out, type == 4 ? " closepath stroke\n" : " stroke\n");
			}
		}
		for (int i = 0; i < n; i++)
			free(fields[i]);
	}
	if (f)
		fclose(f);
}

/* The graphics collection file: text, boxes, images, drawing and clear-pattern areas. */
static void draw_graphics(FILE *out, const char *path)
{
	FILE *f = fopen(path, "r");
	char line[65536];
	while (f && fgets(line, sizeof line, f)) {
		char *fields[6];
		int n = afp_split_fields(line, fields, 6);
		if (n >= 4) {
			int type = atoi(fields[1]);
			double v[4] = { 0, 0, 0, 0 };
			char *p = fields[3];
			for (int i = 0; i < 4; i++)
				v[i] = strtod(p, &p);
			if (type == 1 && n >= 5)
				fprintf(out, "%g %g moveto ", v[0], v[1]), ps_string(out, fields[4]), fprintf(out, " T\n");
			else if (type == 3 || type == 2)
				fprintf(out, "%g %g %g %g R\n", v[0], v[1], v[2], v[3]);
			else if (type == 8)
				fprintf(out, "[40 40] 0 setdash %g %g %g %g R [] 0 setdash\n", v[0], v[1], v[2], v[3]);
			else if (type == 11)
				fprintf(out, "1 setgray %g %g %g %g F 0 setgray\n", v[0], v[1], v[2], v[3]);
		}
		for (int i = 0; i < n; i++)
			free(fields[i]);
	}
	if (f)
		fclose(f);
}

/*
 * Writes pages startPage..endPage (0-based, -1 for first or last) of each copy startCopy..endCopy
 * of the document (an .afd zip) as PostScript.
 */
static int render(const char *docPath, int startPage, int endPage, int startCopy, int endCopy, const char *psFile)
{
	char dir[] = "/tmp/afpprintXXXXXX";
	if (!mkdtemp(dir))
		return 2;
	int status = 3;
	char path[PATH_MAX];
	FILE *out = NULL, *t = NULL;
	if (afp_unzip(docPath, dir) != ANOTO_OK)
		goto done;
	snprintf(path, sizeof path, "%s/templates", dir);
	t = fopen(path, "r");
	out = fopen(psFile, "w");
	if (!t || !out)
		goto done;
	char *lines[4096];
	int npages = 0;
	char line[4096];
	while (npages < 4096 && fgets(line, sizeof line, t))
		lines[npages++] = strdup(line);
	int first = startPage < 0 ? 0 : startPage, last = endPage < 0 || endPage >= npages ? npages - 1 : endPage;
	int copies = startCopy < 0 || endCopy < startCopy ? 1 : endCopy - startCopy + 1;
	fprintf(out, "%%!PS-Adobe-3.0\n%%%%Pages: %d\n%%%%EndComments\n", copies * (last - first + 1));
	fprintf(out, "/R { 4 2 roll moveto dup 0 exch rlineto exch 0 rlineto neg 0 exch rlineto closepath stroke } def\n"
		"/F { 4 2 roll moveto dup 0 exch rlineto exch 0 rlineto neg 0 exch rlineto closepath fill } def\n"
		"/E { matrix currentmatrix 5 1 roll 4 2 roll translate scale newpath 0 0 1 0 360 arc closepath setmatrix stroke } def\n"
		"/X { moveto -20 -20 rmoveto 40 40 rlineto 0 -40 rmoveto -40 40 rlineto stroke } def\n"
		"/T { gsave 1 -1 scale show grestore } def\n");
	int page = 0;
	for (int c = 0; c < copies; c++)
		for (int p = first; p <= last; p++) {
			char *fields[6];
			int n = afp_split_fields(lines[p], fields, 6);
			if (n == 6) {
				double w = atof(fields[0]) / AU_PER_POINT, h = atof(fields[1]) / AU_PER_POINT;
				fprintf(out, "%%%%Page: %d %d\n<< /PageSize [%g %g] >> setpagedevice\n", page + 1, page + 1, w, h);
				/* AU from the top left of the page */
				fprintf(out, "0 %g translate %g %g scale 8 setlinewidth /Helvetica findfont 100 scalefont setfont\n",
					h, 1 / AU_PER_POINT, -1 / AU_PER_POINT);
				snprintf(path, sizeof path, "%s/%s/%s", dir, fields[3], fields[5]);
				draw_graphics(out, path);
				snprintf(path, sizeof path, "%s/%s/%s", dir, fields[3], fields[4]);
				draw_areas(out, path);
				fprintf(out, "showpage\n");
				page++;
			}
			for (int i = 0; i < n; i++)
				free(fields[i]);
		}
	for (int i = 0; i < npages; i++)
		free(lines[i]);
	fprintf(out, "%%%%EOF\n");
	status = page > 0 ? 0 : 4;
done:
	if (t)
		fclose(t);
	if (out && fclose(out))
		status = 5;
	afp_remove_tree(dir);
	return status;
}

/* The Ghostscript folder: the line after <GhostScript> in the settings file the options name. */
static void ghostscript(const char *options, char *gs, size_t size)
{
	snprintf(gs, size, "gs");
	const char *at = options ? strstr(options, "--path2settingsfile ") : NULL;
	if (!at)
		return;
	char *text = afp_read_text(at + strlen("--path2settingsfile "));
	char *tag = text ? strstr(text, "<GhostScript>") : NULL;
	if (tag) {
		char *dir = tag + strlen("<GhostScript>");
		dir += strspn(dir, "\r\n");
		dir[strcspn(dir, "\r\n")] = 0;
		if (*dir && strcmp(dir, "-"))
			snprintf(gs, size, "%s/gs", dir);
	}
	free(text);
}

int afdPrintGeneratePostscript(const char *fileName, int startPage, int endPage, int startCopy, int endCopy,
	const char *outputFile, const char *options, void *licenses, int option)
{
	return render(fileName, startPage, endPage, startCopy, endCopy, outputFile);
}

static int run(const char *program, const char *arg1, const char *arg2, const char *arg3, const char *arg4)
{
	char command[3 * PATH_MAX];
	snprintf(command, sizeof command, "'%s' %s '%s%s' '%s' >/dev/null 2>&1", program, arg1, arg2, arg3, arg4);
	return system(command) == 0 ? 0 : 6;
}

int afdPrintGeneratePDF(const char *fileName, int startPage, int endPage, int startCopy, int endCopy,
	const char *outputFile, const char *options, void *licenses, int option)
{
	char ps[] = "/tmp/afpprintXXXXXX.ps", gs[PATH_MAX];
	int fd = mkstemps(ps, 3);
	if (fd < 0)
		return 2;
	close(fd);
	int status = render(fileName, startPage, endPage, startCopy, endCopy, ps);
	ghostscript(options, gs, sizeof gs);
	if (!status)
		status = run(gs, "-q -dBATCH -dNOPAUSE -dSAFER -sDEVICE=pdfwrite", "-sOutputFile=", outputFile, ps);
	remove(ps);
	return status;
}

int afdPrintSpecified(const char *fileName, int startPage, int endPage, int startCopy, int endCopy, int printer,
	const char *options, void *licenses, int option)
{
	plist *l = afdPrinterListCreate();
	const char *name = afdPrintGetNameReference(l, printer);
	char ps[] = "/tmp/afpprintXXXXXX.ps";
	int fd = mkstemps(ps, 3), status = 7;
	if (name && fd >= 0) {
		close(fd);
		status = render(fileName, startPage, endPage, startCopy, endCopy, ps);
		if (!status)
			status = run("lp", "-d", "", name, ps);
		remove(ps);
	}
	afdPrinterListDestroy(&l);
	return status;
}
