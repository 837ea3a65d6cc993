/*
 * Stand-in for the native document library (afpdocument) behind 005_afp's AFP_DOCUMENT.
 *
 * A document (.afd) is a zip. While open, its content is unpacked in a folder of its own, where
 * every file of the document is a plain file: main.info (document info as key=value lines),
 * templates (one line per page template), pages/<n>/areas and pages/<n>/graphics (a page's area
 * and graphics collections, one line per shape or element), pages/resources/ (layout
 * resources), userdata/ (property collections such as appmap.xml as XML), licenses/ and
 * META-INF/MANIFEST.MF. docSave packs the folder into the
 * zip again. Only the functions that the paper tool's jobs reach are here; argument meanings
 * follow the Java callers.
 */
#define _GNU_SOURCE
#include "afp.h"

#include <dirent.h>
#include <errno.h>
#include <fcntl.h>
#include <math.h>
#include <stdlib.h>
#include <string.h>
#include <sys/stat.h>
#include <unistd.h>
#include <zip.h>

/* ------------------------------------------------------------------ files and folders */

int afp_mkdirs(const char *dir)
{
	char tmp[PATH_MAX];
	snprintf(tmp, sizeof tmp, "%s", dir);
	for (char *p = tmp + 1; *p; p++) {
		if (*p == '/') {
			*p = 0;
			if (mkdir(tmp, 0755) && errno != EEXIST)
				return ANOTO_ERROR;
			*p = '/';
		}
	}
	if (mkdir(tmp, 0755) && errno != EEXIST)
		return ANOTO_ERROR;
	return ANOTO_OK;
}

int afp_mkparents(const char *file)
{
	char tmp[PATH_MAX];
	snprintf(tmp, sizeof tmp, "%s", file);
	char *slash = strrchr(tmp, '/');
	if (!slash || slash == tmp)
		return ANOTO_OK;
	*slash = 0;
	return afp_mkdirs(tmp);
}

int afp_remove_tree(const char *path)
{
	struct stat st;
	if (lstat(path, &st))
		return ANOTO_ERROR;
	if (S_ISDIR(st.st_mode)) {
		DIR *d = opendir(path);
		struct dirent *e;
		while (d && (e = readdir(d))) {
			if (!strcmp(e->d_name, ".") || !strcmp(e->d_name, ".."))
				continue;
			char child[PATH_MAX];
			snprintf(child, sizeof child, "%s/%s", path, e->d_name);
			afp_remove_tree(child);
		}
		if (d)
			closedir(d);
		return rmdir(path) ? ANOTO_ERROR : ANOTO_OK;
	}
	return unlink(path) ? ANOTO_ERROR : ANOTO_OK;
}

static int copy_file(const char *from, const char *to)
{
	struct stat st;
	if (stat(from, &st))
		return ANOTO_ERROR;
	if (S_ISDIR(st.st_mode)) {
		if (afp_mkdirs(to))
			return ANOTO_ERROR;
		DIR *d = opendir(from);
		struct dirent *e;
		int rc = ANOTO_OK;
		while (d && (e = readdir(d))) {
			if (!strcmp(e->d_name, ".") || !strcmp(e->d_name, ".."))
				continue;
			char a[PATH_MAX], b[PATH_MAX];
			snprintf(a, sizeof a, "%s/%s", from, e->d_name);
			snprintf(b, sizeof b, "%s/%s", to, e->d_name);
			if (copy_file(a, b))
				rc = ANOTO_ERROR;
		}
		if (d)
			closedir(d);
		return rc;
	}
	if (afp_mkparents(to))
		return ANOTO_ERROR;
	FILE *in = fopen(from, "rb");
	if (!in)
		return ANOTO_ERROR;
	FILE *out = fopen(to, "wb");
	if (!out) {
		fclose(in);
		return ANOTO_ERROR;
	}
	char buf[65536];
	size_t n;
	int rc = ANOTO_OK;
	while ((n = fread(buf, 1, sizeof buf, in)) > 0)
		if (fwrite(buf, 1, n, out) != n)
			rc = ANOTO_ERROR;
	fclose(in);
	if (fclose(out))
		rc = ANOTO_ERROR;
	return rc;
}

char *afp_read_text(const char *path)
{
	FILE *f = fopen(path, "rb");
	if (!f)
		return NULL;
	fseek(f, 0, SEEK_END);
	long size = ftell(f);
	fseek(f, 0, SEEK_SET);
	char *text = malloc(size + 1);
	size_t n = fread(text, 1, size, f);
	text[n] = 0;
	fclose(f);
	return text;
}

/* Copies a string into a caller's buffer of the given length, always terminated. */
void afp_give(char *buffer, int length, const char *value)
{
	if (!buffer || length <= 0)
		return;
	snprintf(buffer, length, "%s", value ? value : "");
}

/* Escapes tabs, line breaks and backslashes, so that a value fits on one field of a line. */
void afp_put_escaped(FILE *f, const char *s)
{
	for (; s && *s; s++) {
		if (*s == '\\')
			fputs("\\\\", f);
		else if (*s == '\t')
			fputs("\\t", f);
		else if (*s == '\n')
			fputs("\\n", f);
		else if (*s == '\r')
			fputs("\\r", f);
		else
			fputc(*s, f);
	}
}

static char *unescape(const char *s, size_t len)
{
	char *out = malloc(len + 1), *o = out;
	for (size_t i = 0; i < len; i++) {
		if (s[i] == '\\' && i + 1 < len) {
			char c = s[++i];
			*o++ = c == 't' ? '\t' : c == 'n' ? '\n' : c == 'r' ? '\r' : c;
		} else {
			*o++ = s[i];
		}
	}
	*o = 0;
	return out;
}

/* Splits a line at tabs; fields[i] are unescaped copies the caller frees. */
int afp_split_fields(char *line, char **fields, int max)
{
	int n = 0;
	char *start = line;
	for (char *p = line;; p++) {
		if (*p == '\t' || *p == 0 || *p == '\n') {
			if (n < max)
				fields[n++] = unescape(start, p - start);
			if (*p != '\t')
				break;
			start = p + 1;
		}
	}
	return n;
}

/* ------------------------------------------------------------------ zip */

int afp_unzip(const char *zipfile, const char *dir)
{
	int err;
	zip_t *z = zip_open(zipfile, ZIP_RDONLY, &err);
	if (!z)
		return ANOTO_ERROR;
	int rc = ANOTO_OK;
	zip_int64_t n = zip_get_num_entries(z, 0);
	for (zip_int64_t i = 0; i < n && rc == ANOTO_OK; i++) {
		const char *name = zip_get_name(z, i, 0);
		if (!name || strstr(name, "..") || name[0] == '/')
			continue;
		char path[PATH_MAX];
		snprintf(path, sizeof path, "%s/%s", dir, name);
		size_t len = strlen(name);
		if (len && name[len - 1] == '/') {
			afp_mkdirs(path);
			continue;
		}
		afp_mkparents(path);
		zip_file_t *zf = zip_fopen_index(z, i, 0);
		FILE *out = fopen(path, "wb");
		if (!zf || !out) {
			rc = ANOTO_ERROR;
		} else {
			char buf[65536];
			zip_int64_t r;
			while ((r = zip_fread(zf, buf, sizeof buf)) > 0)
				fwrite(buf, 1, r, out);
		}
		if (zf)
			zip_fclose(zf);
		if (out)
			fclose(out);
	}
	zip_discard(z);
	return rc;
}

static int zip_add_tree(zip_t *z, const char *root, const char *rel)
{
	char path[PATH_MAX];
	snprintf(path, sizeof path, "%s%s%s", root, *rel ? "/" : "", rel);
	DIR *d = opendir(path);
	if (!d)
		return ANOTO_ERROR;
	struct dirent *e;
	int rc = ANOTO_OK;
	while ((e = readdir(d))) {
		if (!strcmp(e->d_name, ".") || !strcmp(e->d_name, ".."))
			continue;
		char childRel[PATH_MAX], child[PATH_MAX];
		snprintf(childRel, sizeof childRel, "%s%s%s", rel, *rel ? "/" : "", e->d_name);
		snprintf(child, sizeof child, "%s/%s", root, childRel);
		struct stat st;
		if (stat(child, &st))
			continue;
		if (S_ISDIR(st.st_mode)) {
			zip_dir_add(z, childRel, ZIP_FL_ENC_UTF_8);
			if (zip_add_tree(z, root, childRel))
				rc = ANOTO_ERROR;
		} else {
			zip_source_t *src = zip_source_file(z, child, 0, -1);
			if (!src || zip_file_add(z, childRel, src, ZIP_FL_OVERWRITE | ZIP_FL_ENC_UTF_8) < 0) {
				if (src)
					zip_source_free(src);
				rc = ANOTO_ERROR;
			}
		}
	}
	closedir(d);
	return rc;
}

static int zip_folder(const char *dir, const char *zipfile)
{
	char tmp[PATH_MAX];
	snprintf(tmp, sizeof tmp, "%s.saving", zipfile);
	unlink(tmp);
	int err;
	zip_t *z = zip_open(tmp, ZIP_CREATE | ZIP_TRUNCATE, &err);
	if (!z)
		return ANOTO_ERROR;
	if (zip_add_tree(z, dir, "")) {
		zip_discard(z);
		return ANOTO_ERROR;
	}
	if (zip_close(z)) {
		zip_discard(z);
		return ANOTO_ERROR;
	}
	return rename(tmp, zipfile) ? ANOTO_ERROR : ANOTO_OK;
}

/* ------------------------------------------------------------------ documents */

typedef struct part { JNA_BYTES; struct doc *doc; } part;

typedef struct doc {
	JNA_BYTES;
	char path[PATH_MAX];
	char dir[PATH_MAX];
	part info, core, context;
	int locked;
	int npages, cap;
	ptempl **pages;
	char title[512], guid[128], author[512], owner[512], infoversion[64], afdversion[64];
	int currentcopy, totalcopies;
	int64_t pagestart, pagestop;
} doc;

const char *afp_doc_dir(doc *d) { return d->dir; }

static void in_doc(doc *d, const char *rel, char *out)
{
	snprintf(out, PATH_MAX, "%s/%s", d->dir, rel);
}

static doc *doc_new(const char *path)
{
	doc *d = calloc(1, sizeof *d);
	snprintf(d->path, sizeof d->path, "%s", path);
	snprintf(d->dir, sizeof d->dir, "%s/afdXXXXXX", getenv("TMPDIR") ? getenv("TMPDIR") : "/tmp");
	if (!mkdtemp(d->dir)) {
		free(d);
		return NULL;
	}
	d->info.doc = d->core.doc = d->context.doc = d;
	snprintf(d->afdversion, sizeof d->afdversion, "2.5");
	snprintf(d->infoversion, sizeof d->infoversion, "1");
	d->totalcopies = 1;
	return d;
}

static void doc_free(doc *d)
{
	afp_remove_tree(d->dir);
	for (int i = 0; i < d->npages; i++)
		free(d->pages[i]);
	free(d->pages);
	free(d);
}

static void new_guid(char *out, size_t size)
{
	unsigned char b[16] = { 0 };
	int fd = open("/dev/urandom", O_RDONLY);
	if (fd >= 0) {
		if (read(fd, b, sizeof b) != sizeof b)
			memset(b, 0x5a, sizeof b);
		close(fd);
	}
	b[6] = (b[6] & 0x0f) | 0x40;
	b[8] = (b[8] & 0x3f) | 0x80;
	snprintf(out, size, "%02x%02x%02x%02x-%02x%02x-%02x%02x-%02x%02x-%02x%02x%02x%02x%02x%02x",
		b[0], b[1], b[2], b[3], b[4], b[5], b[6], b[7], b[8], b[9], b[10], b[11], b[12], b[13], b[14], b[15]);
}

static void read_info(doc *d)
{
	char path[PATH_MAX];
	in_doc(d, "main.info", path);
	FILE *f = fopen(path, "r");
	if (!f)
		return;
	char line[2048];
	while (fgets(line, sizeof line, f)) {
		line[strcspn(line, "\r\n")] = 0;
		char *eq = strchr(line, '=');
		if (!eq)
			continue;
		*eq = 0;
		const char *v = eq + 1;
		if (!strcmp(line, "title")) snprintf(d->title, sizeof d->title, "%s", v);
		else if (!strcmp(line, "guid")) snprintf(d->guid, sizeof d->guid, "%s", v);
		else if (!strcmp(line, "author")) snprintf(d->author, sizeof d->author, "%s", v);
		else if (!strcmp(line, "owner")) snprintf(d->owner, sizeof d->owner, "%s", v);
		else if (!strcmp(line, "infoversion")) snprintf(d->infoversion, sizeof d->infoversion, "%s", v);
		else if (!strcmp(line, "afdversion")) snprintf(d->afdversion, sizeof d->afdversion, "%s", v);
		else if (!strcmp(line, "currentcopy")) d->currentcopy = atoi(v);
		else if (!strcmp(line, "totalcopies")) d->totalcopies = atoi(v);
		else if (!strcmp(line, "pagestart")) d->pagestart = strtoll(v, NULL, 10);
		else if (!strcmp(line, "pagestop")) d->pagestop = strtoll(v, NULL, 10);
		else if (!strcmp(line, "locked")) d->locked = atoi(v);
	}
	fclose(f);
}

/* main.info is read as Java properties too, so ':', '=', '#', '!' and '\' in values are escaped. */
static void put_property(FILE *f, const char *key, const char *value)
{
	fprintf(f, "%s=", key);
	for (const char *s = value; *s; s++) {
		if (strchr("\\:=#!", *s))
			fputc('\\', f);
		fputc(*s, f);
	}
	fputc('\n', f);
}

static int write_info(doc *d)
{
	char path[PATH_MAX];
	in_doc(d, "main.info", path);
	FILE *f = fopen(path, "w");
	if (!f)
		return ANOTO_ERROR;
	put_property(f, "title", d->title);
	put_property(f, "guid", d->guid);
	put_property(f, "afdversion", d->afdversion);
	put_property(f, "author", d->author);
	put_property(f, "owner", d->owner);
	put_property(f, "infoversion", d->infoversion);
	fprintf(f, "currentcopy=%d\ntotalcopies=%d\npagestart=%lld\npagestop=%lld\nlocked=%d\n",
		d->currentcopy, d->totalcopies, (long long) d->pagestart, (long long) d->pagestop, d->locked);
	return fclose(f) ? ANOTO_ERROR : ANOTO_OK;
}

static ptempl *page_add(doc *d, int index, int width, int height)
{
	if (index < 0 || index > d->npages)
		index = d->npages;
	if (d->npages == d->cap) {
		d->cap = d->cap ? d->cap * 2 : 8;
		d->pages = realloc(d->pages, d->cap * sizeof *d->pages);
	}
	memmove(d->pages + index + 1, d->pages + index, (d->npages - index) * sizeof *d->pages);
	ptempl *pt = calloc(1, sizeof *pt);
	pt->doc = d;
	pt->width = width;
	pt->height = height;
	/* A new template keeps its collections in a folder named by the page it was made for. */
	snprintf(pt->base, sizeof pt->base, "pages/%d", index);
	snprintf(pt->areas, sizeof pt->areas, "areas");
	snprintf(pt->graphics, sizeof pt->graphics, "graphics");
	d->pages[index] = pt;
	d->npages++;
	return pt;
}

/* The templates file: one line a page, "width height pattern base areas graphics". */
static void read_templates(doc *d)
{
	char path[PATH_MAX];
	in_doc(d, "templates", path);
	FILE *f = fopen(path, "r");
	if (!f)
		return;
	char line[4096];
	while (fgets(line, sizeof line, f)) {
		char *fields[6];
		int n = afp_split_fields(line, fields, 6);
		if (n == 6) {
			ptempl *pt = page_add(d, d->npages, atoi(fields[0]), atoi(fields[1]));
			pt->pattern = atoi(fields[2]);
			snprintf(pt->base, sizeof pt->base, "%s", fields[3]);
			snprintf(pt->areas, sizeof pt->areas, "%s", fields[4]);
			snprintf(pt->graphics, sizeof pt->graphics, "%s", fields[5]);
		}
		for (int i = 0; i < n; i++)
			free(fields[i]);
	}
	fclose(f);
}

static int write_templates(doc *d)
{
	char path[PATH_MAX];
	in_doc(d, "templates", path);
	FILE *f = fopen(path, "w");
	if (!f)
		return ANOTO_ERROR;
	for (int i = 0; i < d->npages; i++) {
		ptempl *pt = d->pages[i];
		fprintf(f, "%d\t%d\t%d\t", pt->width, pt->height, pt->pattern);
		afp_put_escaped(f, pt->base);
		fputc('\t', f);
		afp_put_escaped(f, pt->areas);
		fputc('\t', f);
		afp_put_escaped(f, pt->graphics);
		fputc('\n', f);
	}
	return fclose(f) ? ANOTO_ERROR : ANOTO_OK;
}

doc *docCreateNewDoc(const char *fileName, int technology)
{
	(void) technology;
	doc *d = doc_new(fileName);
	if (!d)
		return NULL;
	new_guid(d->guid, sizeof d->guid);
	const char *base = strrchr(fileName, '/');
	snprintf(d->title, sizeof d->title, "%s", base ? base + 1 : fileName);
	char *dot = strstr(d->title, ".afd");
	if (dot)
		*dot = 0;
	if (write_info(d) || write_templates(d) || zip_folder(d->dir, d->path)) {
		doc_free(d);
		return NULL;
	}
	return d;
}

doc *docOpen(const char *fileName, int mountType)
{
	(void) mountType;
	doc *d = doc_new(fileName);
	if (!d)
		return NULL;
	char info[PATH_MAX];
	in_doc(d, "main.info", info);
	if (afp_unzip(fileName, d->dir) || access(info, R_OK)) {
		doc_free(d);
		return NULL;
	}
	read_info(d);
	read_templates(d);
	return d;
}

/* Documents of another format cannot be converted here. */
int docConvertToCurrentVersion(const char *fileName, int technology, const char *newFileName)
{
	(void) fileName;
	(void) technology;
	(void) newFileName;
	return ANOTO_ERROR;
}

int docSave(doc *d)
{
	if (!d || write_info(d) || write_templates(d))
		return ANOTO_ERROR;
	return zip_folder(d->dir, d->path);
}

int docClose(doc **d)
{
	if (!d || !*d)
		return 0;
	doc_free(*d);
	*d = NULL;
	return 1;
}

part *docGetReferenceToInfo(doc *d) { return d ? &d->info : NULL; }
part *docGetReferenceToAFD(doc *d) { return d ? &d->core : NULL; }
part *afdGetFileContext(part *core) { return core ? &core->doc->context : NULL; }

void docLock(doc *d) { d->locked = 1; }
void docUnLock(doc *d) { d->locked = 0; }
int docIsLocked(doc *d) { return d->locked; }

int docGetNumberOfPageTemplates(doc *d) { return d ? d->npages : 0; }

/* Answers a copy of the new template, which the caller destroys; the document keeps its own. */
ptempl *docAddPageTemplate(doc *d, int pageNumber, int width, int height, int pageWidth, int pageHeight)
{
	(void) pageWidth;
	(void) pageHeight;
	ptempl *pt = page_add(d, pageNumber, width, height);
	ptempl *copy = malloc(sizeof *copy);
	*copy = *pt;
	copy->doc = NULL;
	return copy;
}

int docDeletePageTemplate(doc *d, int pageNumber, int deleteResources)
{
	if (pageNumber < 0 || pageNumber >= d->npages)
		return 0;
	ptempl *pt = d->pages[pageNumber];
	if (deleteResources) {
		char path[PATH_MAX];
		in_doc(d, pt->base, path);
		afp_remove_tree(path);
	}
	free(pt);
	memmove(d->pages + pageNumber, d->pages + pageNumber + 1, (d->npages - pageNumber - 1) * sizeof *d->pages);
	d->npages--;
	return 1;
}

ptempl *docGetReferenceToPageTemplate(doc *d, int pageNumber)
{
	return pageNumber >= 0 && pageNumber < d->npages ? d->pages[pageNumber] : NULL;
}

/* ------------------------------------------------------------------ document info */

void diGetInfoVersion(part *i, char *b, int l) { afp_give(b, l, i->doc->infoversion); }
void diSetInfoVersion(part *i, const char *v) { snprintf(i->doc->infoversion, sizeof i->doc->infoversion, "%s", v); }
void diGetGUID(part *i, char *b, int l) { afp_give(b, l, i->doc->guid); }
void diGetAuthor(part *i, char *b, int l) { afp_give(b, l, i->doc->author); }
void diSetAuthor(part *i, const char *v) { snprintf(i->doc->author, sizeof i->doc->author, "%s", v); }
void diGetOwner(part *i, char *b, int l) { afp_give(b, l, i->doc->owner); }
void diSetOwner(part *i, const char *v) { snprintf(i->doc->owner, sizeof i->doc->owner, "%s", v); }
void diGetTitle(part *i, char *b, int l) { afp_give(b, l, i->doc->title); }
void diSetTitle(part *i, const char *v) { snprintf(i->doc->title, sizeof i->doc->title, "%s", v); }
void diGetAFDVersion(part *i, char *b, int l) { afp_give(b, l, i->doc->afdversion); }
int diGetCurrentCopy(part *i) { return i->doc->currentcopy; }
void diSetCurrentCopy(part *i, int copy) { i->doc->currentcopy = copy; }
int diGetTotalCopies(part *i) { return i->doc->totalcopies; }
int64_t diGetPageStart(part *i) { return i->doc->pagestart; }
int64_t diGetPageStop(part *i) { return i->doc->pagestop; }

/* ------------------------------------------------------------------ files of a document */

static afile *file_in_doc(doc *d, const char *prefix, const char *rel)
{
	afile *f = calloc(1, sizeof *f);
	f->doc = d;
	snprintf(f->rel, sizeof f->rel, "%s%s", prefix, rel);
	size_t len = strlen(f->rel);
	while (len > 1 && f->rel[len - 1] == '/')
		f->rel[--len] = 0;
	in_doc(d, f->rel, f->abs);
	return f;
}

afile *stdFileCreate(const char *path)
{
	afile *f = calloc(1, sizeof *f);
	snprintf(f->rel, sizeof f->rel, "%s", path);
	snprintf(f->abs, sizeof f->abs, "%s", path);
	return f;
}

afile *afdCreateFile(part *core, const char *path) { return file_in_doc(core->doc, "", path); }
afile *docCreateUserDataFile(doc *d, const char *name) { return file_in_doc(d, "userdata/", name); }
afile *docCreateLayoutResourceFile(doc *d, const char *id) { return file_in_doc(d, "pages/resources/", id); }

afile *docCreateLicenseDir(doc *d)
{
	afile *f = file_in_doc(d, "", "licenses");
	afp_mkdirs(f->abs);
	return f;
}

void fileDestroy(afile **f)
{
	if (f && *f) {
		free(*f);
		*f = NULL;
	}
}

/* A document's file answers its path inside the document, a disk file its full path. */
const char *fileGetPath(afile *f) { return f->doc ? f->rel : f->abs; }

const char *fileGetFileName(afile *f)
{
	const char *slash = strrchr(f->abs, '/');
	return slash ? slash + 1 : f->abs;
}

/* The destination comes first. */
int fileCopy(afile *to, afile *from) { return copy_file(from->abs, to->abs); }

int fileExists(afile *f) { return access(f->abs, F_OK) == 0; }

int fileIsDirectory(afile *f)
{
	struct stat st;
	return stat(f->abs, &st) == 0 && S_ISDIR(st.st_mode);
}

/* Nonzero when the file was removed. */
int fileRemove(afile *f) { return remove(f->abs) == 0; }
int fileRemoveRecursive(afile *f) { return afp_remove_tree(f->abs) == ANOTO_OK; }
int fileMakeDirectories(afile *f) { return afp_mkdirs(f->abs); }

int docAddUserData(doc *d, const char *name, afile *file)
{
	afile *dest = docCreateUserDataFile(d, name);
	int rc = copy_file(file->abs, dest->abs);
	free(dest);
	return rc;
}

int docDeleteUserData(doc *d, const char *name)
{
	afile *f = docCreateUserDataFile(d, name);
	int rc = access(f->abs, F_OK) ? ANOTO_ERROR : afp_remove_tree(f->abs);
	free(f);
	return rc;
}

int docAddLayoutResource(doc *d, const char *id, afile *file)
{
	afile *dest = docCreateLayoutResourceFile(d, id);
	int rc = copy_file(file->abs, dest->abs);
	free(dest);
	return rc;
}

int docDeleteLayoutResource(doc *d, const char *id)
{
	afile *f = docCreateLayoutResourceFile(d, id);
	int rc = access(f->abs, F_OK) ? ANOTO_ERROR : afp_remove_tree(f->abs);
	free(f);
	return rc;
}

typedef struct fiter {
	JNA_BYTES;
	afile *dir;
	char **names;
	int count, next;
} fiter;

static int by_name(const void *a, const void *b) { return strcmp(*(char **) a, *(char **) b); }

fiter *fileCreateFileIterator(afile *dir)
{
	DIR *d = opendir(dir->abs);
	if (!d)
		return NULL;
	fiter *it = calloc(1, sizeof *it);
	it->dir = malloc(sizeof *it->dir);
	*it->dir = *dir;
	struct dirent *e;
	while ((e = readdir(d))) {
		if (!strcmp(e->d_name, ".") || !strcmp(e->d_name, ".."))
			continue;
		it->names = realloc(it->names, (it->count + 1) * sizeof *it->names);
		it->names[it->count++] = strdup(e->d_name);
	}
	closedir(d);
	qsort(it->names, it->count, sizeof *it->names, by_name);
	return it;
}

int fileIteratorEnd(fiter *it) { return it->next >= it->count; }

afile *fileIteratorGetNext(fiter *it)
{
	if (it->next >= it->count)
		return NULL;
	const char *name = it->names[it->next++];
	afile *f = calloc(1, sizeof *f);
	f->doc = it->dir->doc;
	snprintf(f->rel, sizeof f->rel, "%s/%s", it->dir->rel, name);
	snprintf(f->abs, sizeof f->abs, "%s/%s", it->dir->abs, name);
	return f;
}

void fileIteratorDestroy(fiter **it)
{
	if (!it || !*it)
		return;
	for (int i = 0; i < (*it)->count; i++)
		free((*it)->names[i]);
	free((*it)->names);
	free((*it)->dir);
	free(*it);
	*it = NULL;
}

/* ------------------------------------------------------------------ streams */

typedef struct stream { JNA_BYTES; FILE *f; } stream;

static stream *open_stream(part *ctx, const char *name, int output)
{
	char path[PATH_MAX];
	in_doc(ctx->doc, name, path);
	if (output && afp_mkparents(path))
		return NULL;
	FILE *f = fopen(path, output ? "wb" : "rb");
	if (!f)
		return NULL;
	stream *s = calloc(1, sizeof *s);
	s->f = f;
	return s;
}

stream *affcOpenInputStream(part *ctx, const char *name) { return open_stream(ctx, name, 0); }
stream *affcOpenOutputStream(part *ctx, const char *name) { return open_stream(ctx, name, 1); }

int istrRead(stream *s, char *buffer, int length) { return (int) fread(buffer, 1, length, s->f); }

static void close_stream(stream **s)
{
	if (s && *s) {
		fclose((*s)->f);
		free(*s);
		*s = NULL;
	}
}

void istrClose(stream **s) { close_stream(s); }
void ostrClose(stream **s) { close_stream(s); }

/* ------------------------------------------------------------------ property collections */

typedef struct prop { JNA_BYTES; int64_t id; char *value; } prop;
typedef struct pcoll { JNA_BYTES; prop **items; int count; } pcoll;
typedef struct piter { JNA_BYTES; pcoll *pc; int next; } piter;

pcoll *pcCreate(void) { return calloc(1, sizeof(pcoll)); }

void pcDestroy(pcoll **pc)
{
	if (!pc || !*pc)
		return;
	for (int i = 0; i < (*pc)->count; i++) {
		free((*pc)->items[i]->value);
		free((*pc)->items[i]);
	}
	free((*pc)->items);
	free(*pc);
	*pc = NULL;
}

int pcAddProperty(pcoll *pc, const char *value, int64_t id)
{
	for (int i = 0; i < pc->count; i++) {
		if (pc->items[i]->id == id) {
			free(pc->items[i]->value);
			pc->items[i]->value = strdup(value);
			return 1;
		}
	}
	prop *p = calloc(1, sizeof *p);
	p->id = id;
	p->value = strdup(value);
	pc->items = realloc(pc->items, (pc->count + 1) * sizeof *pc->items);
	pc->items[pc->count++] = p;
	return 1;
}

const char *pcGetReferencetoProperty(pcoll *pc, int64_t id)
{
	for (int i = 0; i < pc->count; i++)
		if (pc->items[i]->id == id)
			return pc->items[i]->value;
	return NULL;
}

/* A property collection is saved as XML: <properties><property id="N">value</property>...</properties>. */
static void put_xml(FILE *f, const char *s)
{
	for (; s && *s; s++) {
		if (*s == '<') fputs("&lt;", f);
		else if (*s == '>') fputs("&gt;", f);
		else if (*s == '&') fputs("&amp;", f);
		else if (*s == '"') fputs("&quot;", f);
		else fputc(*s, f);
	}
}

static char *from_xml(const char *s, size_t len)
{
	static const char *names[] = { "&lt;", "&gt;", "&amp;", "&quot;", "&apos;" };
	static const char chars[] = "<>&\"'";
	char *out = malloc(len + 1), *o = out;
	for (size_t i = 0; i < len;) {
		int done = 0;
		for (int k = 0; k < 5 && s[i] == '&'; k++) {
			size_t n = strlen(names[k]);
			if (i + n <= len && !strncmp(s + i, names[k], n)) {
				*o++ = chars[k];
				i += n;
				done = 1;
				break;
			}
		}
		if (!done)
			*o++ = s[i++];
	}
	*o = 0;
	return out;
}

pcoll *pcLoad(stream *s)
{
	pcoll *pc = pcCreate();
	fseek(s->f, 0, SEEK_END);
	long size = ftell(s->f);
	fseek(s->f, 0, SEEK_SET);
	char *text = malloc(size + 1);
	text[fread(text, 1, size, s->f)] = 0;
	for (char *p = text; (p = strstr(p, "<property id=\"")); ) {
		p += strlen("<property id=\"");
		int64_t id = strtoll(p, &p, 10);
		char *start = strchr(p, '>');
		char *end = start ? strstr(start, "</property>") : NULL;
		if (!end)
			break;
		char *value = from_xml(start + 1, end - start - 1);
		pcAddProperty(pc, value, id);
		free(value);
		p = end;
	}
	free(text);
	return pc;
}

int pcSave(pcoll *pc, stream *s)
{
	fputs("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<properties>\n", s->f);
	for (int i = 0; i < pc->count; i++) {
		fprintf(s->f, "  <property id=\"%lld\">", (long long) pc->items[i]->id);
		put_xml(s->f, pc->items[i]->value);
		fputs("</property>\n", s->f);
	}
	fputs("</properties>\n", s->f);
	return ferror(s->f) ? ANOTO_ERROR : ANOTO_OK;
}

piter *pcPropertyIteratorCreate(pcoll *pc)
{
	piter *it = calloc(1, sizeof *it);
	it->pc = pc;
	return it;
}

void pcPropertyIteratorStart(piter *it) { it->next = 0; }
int pcPropertyIteratorEnd(piter *it) { return it->next >= it->pc->count; }

prop *pcPropertyIteratorGetNextProperty(piter *it, int64_t *id)
{
	if (it->next >= it->pc->count)
		return NULL;
	prop *p = it->pc->items[it->next++];
	if (id)
		*id = p->id;
	return p;
}

void pcPropertyIteratorDestroy(piter **it)
{
	if (it && *it) {
		free(*it);
		*it = NULL;
	}
}

/* ------------------------------------------------------------------ page addresses */

static const int64_t PA_MASKS[] = { 0xFFF, 0xFFF, 0xFFFF, 0xFFF, 0xFFF };
static const int PA_SHIFTS[] = { 52, 40, 24, 12, 0 };

/* "section.segment.shelf.book.page" */
void paSerializePA(char *buffer, int64_t pa)
{
	sprintf(buffer, "%lld.%lld.%lld.%lld.%lld",
		(long long) ((pa >> PA_SHIFTS[0]) & PA_MASKS[0]), (long long) ((pa >> PA_SHIFTS[1]) & PA_MASKS[1]),
		(long long) ((pa >> PA_SHIFTS[2]) & PA_MASKS[2]), (long long) ((pa >> PA_SHIFTS[3]) & PA_MASKS[3]),
		(long long) ((pa >> PA_SHIFTS[4]) & PA_MASKS[4]));
}

/* Parts are read from the right, so "1.2" is book 1, page 2; parts beyond five are ignored. */
int paDeserializePA(const char *text, int64_t *pa)
{
	if (!text || !*text)
		return 0;
	int64_t value = 0;
	int field = 4;
	const char *end = text + strlen(text);
	while (field >= 0) {
		const char *start = end;
		while (start > text && start[-1] != '.')
			start--;
		if (start == end)
			return 0;
		int64_t part = 0;
		for (const char *p = start; p < end; p++) {
			if (*p < '0' || *p > '9')
				return 0;
			part = part * 10 + (*p - '0');
		}
		value |= (part & PA_MASKS[field]) << PA_SHIFTS[field];
		field--;
		if (start == text)
			break;
		end = start - 1;
	}
	*pa = value;
	return 1;
}
