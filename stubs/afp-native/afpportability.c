/*
 * Stand-in for the native portability library (afpportability), which 005_afp's LibPlugin
 * loads before the others. The stand-in libraries need nothing from it.
 */
int afpportability_standin;
