package com.belravan.sdk.penlet.util;

import com.belravan.sdk.common.logging.Logger;
import com.belravan.sdk.penlet.core.Activator;
import com.belravan.sdk.penlet.core.PenletProject;
import com.belravan.sdk.penlet.localization.LocaleSetting;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.IImportDeclaration;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jdt.internal.core.CompilationUnit;
import org.eclipse.jdt.internal.core.JavaElement;

/**
 * Static helpers that find a project's Penlet main class, follow superclass chains by name,
 * resolve the Penlet SDK location and validate version and group strings.
 */
public class PenletProjectUtil {
    private static Logger log = Logger.getLogger(PenletProjectUtil.class);
    private static Properties properties = null;

    /**
     * Gets a IType instance of Penlet class.
     * 
     * @param project
     *            A PenletProject instance.
     * @return The IType instance of Penlet class.
     * @throws CoreException
     *             the core exception
     */
    public static IType getPenlet(PenletProject project) throws CoreException {
        IProject eclipseProject = project.getProject();
        // For a project without the Java nature, getNature returns null, and
        // getPenlet(IJavaElement) then returns null.
        IJavaProject javaProject = (IJavaProject) eclipseProject.getNature("org.eclipse.jdt.core.javanature");

        // returns the PenletMainClass
        IType penlet = getPenlet(javaProject);

        return penlet;
    }

    /**
     * Gets a IType instance of Penlet class.
     * 
     * @param javaElement
     *            the java element
     * @return IType instance of Penlet class.
     */
    public static IType getPenlet(IJavaElement javaElement) {
        int method = log.method();
        // Only internal JavaElement instances are searched, because getChildren is reached through
        // that class. Anything else, including null, gives null.
        if (javaElement instanceof IJavaElement == true && javaElement != null && javaElement instanceof JavaElement) {
            try {
                // In a compilation unit, only the first top-level type is checked. The superclass
                // must be written exactly "Penlet", so a qualified name such as
                // com.belravan.penlet.Penlet does not match.
                if (javaElement.getElementType() == IJavaElement.COMPILATION_UNIT) {
                    // If the class extends Penlet, it could be the PenletMainClass.
                    CompilationUnit compilationUnit = (CompilationUnit)javaElement;
                   
                    if (compilationUnit.getTypes()!=null && compilationUnit.getTypes().length>0) {
                        String superClass = compilationUnit.getTypes()[0].getSuperclassName();
                        if (superClass!=null && superClass.equals("Penlet")) {
                            return compilationUnit.getTypes()[0];
                        }                    
                    }
                } else {
                    // Depth-first search where the first match wins. With several Penlet
                    // subclasses, the child order decides which one is returned.
                    for( IJavaElement element : ((JavaElement) javaElement).getChildren() ) {
                        IType result = null;
                        if ((result = getPenlet( element ))!=null)
                            return result;
                    }                    
                }                
            } catch (JavaModelException e) {
                log.methodException(method, e);
            } catch (Exception e) {
                // Any failure during the search is logged, and that element counts as no match.
                log.methodException(method, e);
            }
        }
        return null;
    }

    /**
     * Checks if a class extends Penlet.
     * 
     * @param project
     *            a PenletProject instance.
     * @param string
     *            a name of the java class file to check
     * 
     * @return Whether a class extends Penlet.
     * 
     * @throws CoreException
     *             the core exception
     */
    public static boolean isPenlet(PenletProject project, String string) throws CoreException {
        IProject eclipseProject = project.getProject();
        IJavaProject javaProject = (IJavaProject) eclipseProject.getNature("org.eclipse.jdt.core.javanature");

        // checking the super class of the class
        return checkingSuperclass(javaProject, string);
    }

    /**
     * Checking recursively whether a class extends Penlet.
     * 
     * @param javaProject
     *            a Java project.
     * @param className
     *            a class name to check.
     * 
     * @return Whether a class extends Penlet.
     */
    @SuppressWarnings("deprecation")
    private static boolean checkingSuperclass(IJavaProject javaProject, String className) {
        int method = log.method();

        // A class counts as a Penlet when its superclass name is "Penlet" and either its package
        // is com.belravan.penlet or it imports com.belravan.penlet.Penlet or
        // com.belravan.penlet.*. Other superclasses are followed by recursion.
        try {
            boolean foundPenlet = false;

            // An unknown or missing type ends the check with false.
            IType ittype = javaProject.findType(className);

            if (ittype != null && ittype.exists()) {
                ICompilationUnit cu = ittype.getCompilationUnit();
                if (cu != null && ittype.getSuperclassName() != null) {
                    String superClassName = ittype.getSuperclassName();
                    if (superClassName.equals("Penlet")) {
                        // if the class is in com.belravan.penlet package.
                        if ((cu.getPackageDeclarations().length > 0)
                                && (cu.getPackageDeclarations()[0].getElementName().equals("com.belravan.penlet"))) {
                            foundPenlet = true;
                        } else {
                            // if the class is not in com.belravan.penlet package, but the class imports it
                            IImportDeclaration[] ids = cu.getImports();
                            for (int i = 0; i < ids.length; i++) {
                                IImportDeclaration id = ids[i];
                                if (id.getElementName().equals("com.belravan.penlet.Penlet")
                                        || id.getElementName().equals("com.belravan.penlet.*")) {
                                    foundPenlet = true;
                                    break;
                                }
                            }
                        }
                    } else {
                        // The parent of the compilation unit is its package fragment. For
                        // superclass Base in package a.b, the first guess is a.b.Base.
                        String pack = cu.getParent().getElementName();

                        // check if the superclass in the same package extends Penlet
                        foundPenlet = checkingSuperclass(javaProject, pack.length() == 0 ? superClassName : pack + "." + superClassName);
                        if (foundPenlet == true) {
                            return foundPenlet;
                        }

                        // Single-type imports come next. The first import whose last segment
                        // equals the superclass name decides the result, even when that result is
                        // false.
                        IImportDeclaration[] ids = cu.getImports();
                        for (int i = 0; i < ids.length; i++) {
                            IImportDeclaration id = ids[i];
                            String fullyQualifiedName = id.getElementName();
                            if (fullyQualifiedName.indexOf('*') >= 0) {
                                continue;
                            }
                            int lastDotIndex = fullyQualifiedName.lastIndexOf('.');
                            // assuming superClassName is the simple name
                            String simpleName = "";
                            if (lastDotIndex < 0) {
                                simpleName = fullyQualifiedName;
                            }
                            else {
                                simpleName = fullyQualifiedName.substring(lastDotIndex+1);
                            }
                            if (simpleName.equals(superClassName)) {
                                foundPenlet = checkingSuperclass(javaProject, fullyQualifiedName);
                                return foundPenlet;
                            }
                        }

                        // Only the first on-demand import is tried. For "a.b.*", the text before
                        // '*' is "a.b.", so Base is looked up as a.b.Base.
                        for (int i = 0; i < ids.length; i++) {
                            IImportDeclaration id = ids[i];
                            String fullyQualifiedName = id.getElementName();
                            if (fullyQualifiedName.indexOf('*') < 0) {
                                continue;
                            }
                            int starIndex = fullyQualifiedName.lastIndexOf('*');
                            String baseName = "";
                            baseName = fullyQualifiedName.substring(0, starIndex);
                            foundPenlet = checkingSuperclass(javaProject, baseName + superClassName);
                            return foundPenlet;
                        }
                    }
                }
            }

            // False when the type has no superclass name or no rule above matched.
            return foundPenlet;
        } catch (JavaModelException e) {
            log.methodException(method, e);
        }

        return false;
    }

    /**
     * Gets a Penlet SDK based on the build.properties and the project property for using the default Penlet SDK.
     * If that property is true or not set, the default Penlet SDK is used.
     * Otherwise the Penlet SDK home property in the build.properties is used, if it names a directory.
     * 
     * @param project A penlet project instance.
     * @param props properties if already available 
     * @return a Penlet SDK location to use for building the project.
     * @throws IOException Signals an IO fatal error.
     * @throws CoreException an fatal error
     */
    public static String getPenletSDK(IProject project, Properties props) throws IOException, CoreException {
        // Resolution order: if the project property for using the default SDK is set to anything
        // other than "true", the SDK home in build.properties is used, but only if it names an
        // existing directory. Every other case uses Activator.getPenletSDK().
        int method = log.method(project);
        String penletSDKPath = null;
        
        // build.properties is read only when no properties are passed in. If the file has no raw
        // location, props stays null and the default SDK is used.
        if (props == null) {
            IPath location = project.getProject().getFile("build.properties").getRawLocation();
            if (location != null) {
                // A missing file raises an IOException here, and it reaches the caller.
                FileInputStream inputStream = new FileInputStream(new File(location.toOSString()));
                props = new Properties();
                try {
                    props.load(inputStream);
                } finally {
                    // The stream is closed even when load fails.
                    inputStream.close();
                }
            }            
        }
        if (props != null) {
            PenletProject penletProject = PenletProject.create(project);
            String useDefaultPenletSDK = penletProject.getProjectProperty(LocaleSetting.PROPERTY_USE_DEFAULT_PENLETSDK_HOME.getID());
            // An unset property means "true", so the default SDK is used. Boolean.parseBoolean
            // treats any text other than "true" (in any case) as false.
            if (useDefaultPenletSDK == null) {
                useDefaultPenletSDK = "true";
            }
            if (!Boolean.parseBoolean(useDefaultPenletSDK)) {
                penletSDKPath = props.getProperty(LocaleSetting.PROPERTY_PENLETSDK_HOME.getID());
                if (penletSDKPath!=null && !(new File(penletSDKPath)).isDirectory()) {
                    penletSDKPath = null;
                }
            }
        }
        
        if (penletSDKPath == null) {
            penletSDKPath = Activator.getPenletSDK();
        }
        
        return log.methodExit(method, penletSDKPath);
    }

    /**
     * Whether the string is a valid version of a Java package.
     * 
     * @param versionStr A version string.
     * @return Whether the string is a valid version of a Java package.
     */
    public static boolean isValidVersion(String versionStr) {
        if (versionStr == null) {
            return false;
        } else {
            return versionStr.matches("[0-9]+\\.[0-9]+(\\.[0-9]+)?");
        }
    }

    /**
     * Whether the string is a valid group name of a Java package.
     * 
     * @param groupStr A group name.
     * @return Whether the string is a valid group name of a Java package.
     */
    public static boolean isValidGroupName(String groupStr) {
        if (groupStr == null) {
            return false;
        } else {
            // One or more letters, digits, '_', '$' or spaces. The empty string is rejected.
            return groupStr.matches("[a-zA-Z0-9_$\\ ]+");
        }
    }    
}
