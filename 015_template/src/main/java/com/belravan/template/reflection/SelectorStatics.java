package com.belravan.template.reflection;

/**
 * Lists most of the selectors valid for an xml oriented preprocessor.
 * SelectorStatics does not list selectors specific to the NoteHelper class.
 */
public class SelectorStatics{

    /**
    * Get an iterator over the Constructors for a Class.
    */
   public final static String constructors = "constructors";

   /** 
    * Returns the name of the package to which a Class belongs
    */
   public final static String packageName = "packageName";

   /**
    * Gets the Object that corresponds to the superclass of a Class.
    */
   public final static String superClass = "superClass";

   /**
    * Gets the name of the superclass for a Class.
    */
   public final static String superClassName = "superClassName";

   /**
    * Creates a String representation of the object.
    */
   public final static String toString = "toString";

   /**
    * Gets a String representation of the fully qualified Class name
    */
   public final static String type = "type";

   /**
    * Gets an iterator over the classes of a Class.
    */
   public final static String classes = "classes";

   /**
    * Gets an iterator over the methods of a Class.
    */
   public final static String methods = "methods";

   /**
    * Gets an iterator over the fields of a Class.
    */
   public final static String fields = "fields";

   /**
    * Gets the name of the Class represented by ths object.
    */
   public final static String name = "name";

   /** 
    * Gets indication of whether the Constructor is public.
    */
   public final static String isPublic = "isPublic";

   /**
    * Gets indication of whether the Constructor is protected.
    */
   public final static String isProtected = "isProtected";

   /**
    * Gets indicaton of whether the constructor has package scope.
    */
   public final static String isPackage = "isPackage";
    
   /**
    * Gets indication of whether the constructor is private.
    */
   public final static String isPrivate = "isPrivate";

   /**
    * Gets the exceptions that a Constructor may throw.
    */
   public final static String exceptions = "exceptions";

   /**
    * Gets the parameter types and names of a Constructor.
    */
   public final static String parameters = "parameters";

   /**
    * Gets the Class object in which a Constructor is declared.
    */
   public final static String declaringClass = "declaringClass";

   /**
    * Determines if a java member comprising a member of a Constructor or 
    * Method is "final".
    */
   public final static String isFinal = "isFinal";

   /**
    * Determines if a java member comprising a member of a Constructor or
    * Method is "abstract".
    */
   public final static String isAbstract = "isAbstract";

   /**
    * Determines if a java member comprising a member of a Constructor or
    * Method is "static".
    */
   public final static String isStatic = "isStatic";

   /** 
    * Determines if a java member comprising a member of a Constructor or
    * Method is "strict"
    */
   public final static String isStrict = "isStrict";

   /**
    * Determines if a java member comprising a member of a Constructor or
    * Method is "interface"
    */
   public final static String isInterface = "isInterface";

   /**
    * Determines if a Class is a primitive type.
    */
   public final static String isPrimitive = "isPrimitive";

   /**
    * Determines if a Class is an array type.
    */
   public final static String isArray = "isArray";

   /**
    * Determines if a java member comprising a member of a Constructor or
    * Method is "synchronized"
    */
   public final static String isSynchronized = "isSynchronized";

   /**
    * Determines if a java member comprising a member of a Constructor or Method
    * is "transient"
    */
   public final static String isTransient = "isTransient";

   /**
    * Determines if a java member comprising a member of a Constructor or Method
    * is "volatile"
    */
   public final static String isVolatile = "isVolatile";

   /**
    * Determines if a java member comprising a member of a Constructor or Method
    * is "native"
    */
   public final static String isNative = "isNative";

   /**
    * Gets the types of a Constructor's parameters
    */
   public final static String parameterTypes = "parameterTypes";

   /**
    * This selector can be used to converrt the integer returned by Member.
    * getModifiers() to a java member comprised of final, abstract, static,
    * etc.
    * @see java.lang.reflect.Member
    */
   public static final String modifier = "modifier";

   /**
    * This selector can be used to get the Class object of a method's return type
    */
   public static final String returnType = "returnType";

   /**
    * This selector can be used to get the Class objects of the exceptions that a 
    * method can throw.
    */
   public static final String exceptionTypes = "exceptionTypes";

   /**
    * Gets an iterator over a class's interfaces.
    */
   public final static String interfaces = "interfaces";

   /** 
    * These are the properties for the Java classPackage. They can be used to
    * reference the class library's version, name, and vendor 
    */
   public static final String implementationTitle = "implementationTitle";
   /**
    * As with implementationTitle, this names a property of java.lang.Package. Each value here is
    * spelled exactly as its field name. Templates match the string value, so renaming a field
    * leaves templates working, but editing a value changes what templates must write.
    */
   public static final String implementationVendor = "implementationVendor";
   /**
    * The version strings come from the package manifest. When the manifest gives no such
    * attribute, the Package getter returns null.
    */
   public static final String implementationVersion = "implementationVersion";
   /**
    * The specification properties describe the API a package claims to implement. The
    * implementation properties describe the library that supplies it.
    */
   public static final String specificationTitle = "specificationTitle";
   /**
    * The vendor text is free-form and may be absent, like the other manifest attributes.
    */
   public static final String specificationVendor = "specificationVendor";
   /**
    * A specification version is expected to be dotted decimal, such as "1.2", because
    * Package.isCompatibleWith compares it number by number.
    */
   public static final String specificationVersion = "specificationVersion";
   /**
    * Unlike the other package properties, this names a yes/no test, since Package.isSealed()
    * returns a boolean. It follows the "is" prefix used by every test selector in this class. A
    * sealed package requires all of its classes to come from the same code source.
    */
   public static final String isSealed = "isSealed";

   /**
    * This property of ClassLoaders is an iterator over the available packages.
    */
   public static final String packages = "packages";

}
