/*
 * Stand-in for the native licence library (afplicense) behind 005_afp's AFP_LICENSE. It accepts
 * no licence: no licence file loads, so nothing can be validated or imported.
 */
#include "afp.h"

void *licLoadFromFile(const char *fileName)
{
	(void) fileName;
	return NULL;
}
