/*
 * Stand-in for the native print library (afpprint) behind 005_afp's AFP_PRINT: the printer
 * list is the printers this machine has, as CUPS's lpstat names them (none without CUPS).
 */
#define _GNU_SOURCE
#include "afp.h"

#include <stdlib.h>
#include <string.h>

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
