/*
 * Stand-in for the native document, licence and print libraries behind 005_afp's JNA binding
 * (AFP_DOCUMENT, AFP_LICENSE, AFP_PRINT): declarations shared by the three libraries.
 *
 * Every handle handed to Java starts with a few bytes that JNA reads into the handle structure
 * and writes back before each call that passes the typed handle, so no data of ours lives there.
 */
#ifndef AFP_STANDIN_H
#define AFP_STANDIN_H

#include <limits.h>
#include <stdint.h>
#include <stdio.h>

#define ANOTO_OK 0
#define ANOTO_ERROR (-1)
#define JNA_BYTES unsigned char jna[8]

struct doc;

/* A file: inside a document (path relative to the document's root) or on disk. */
typedef struct afile {
	JNA_BYTES;
	struct doc *doc;
	char rel[PATH_MAX];
	char abs[PATH_MAX];
} afile;

/* A page template of a document (doc set), or a copy of one (doc NULL). */
typedef struct ptempl {
	JNA_BYTES;
	struct doc *doc;
	int width, height, pattern;
	char base[512], areas[512], graphics[512];
} ptempl;

/* helpers of afpdocument, also used by the print library */
const char *afp_doc_dir(struct doc *d);
void afp_give(char *buffer, int length, const char *value);
void afp_put_escaped(FILE *f, const char *s);
int afp_split_fields(char *line, char **fields, int max);
int afp_mkdirs(const char *dir);
int afp_mkparents(const char *file);
int afp_remove_tree(const char *path);
int afp_unzip(const char *zipfile, const char *dir);
char *afp_read_text(const char *path);

#endif
