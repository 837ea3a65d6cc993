/*
 * Edits the source of a project's penlet class through the Eclipse JDT DOM, adding or removing
 * listener interfaces, activator calls, imports, methods and per-area event dispatch. The
 * constructor locates the penlet's compilation unit. startModification parses it into an AST that
 * most editing methods change in place, and endModification rewrites the recorded changes into the
 * unit's buffer. addMethod, addImport and removeImport work through the Java model instead, so
 * they flush pending AST edits first and the next startModification reparses and sees their
 * result. Area dispatch lives in generated delegator methods, each holding a switch on
 * region.getAreaId() whose cases assign an area handler's result to eventHandled and then break;
 * getAreas, renameMethod and removeMethodDelegator read that layout back.
 */
package com.belravan.sdk.penlet.core;

import com.belravan.sdk.common.Factory;
import com.belravan.sdk.common.StringUtil;
import com.belravan.sdk.common.Util;
import com.belravan.sdk.common.logging.Logger;
import com.belravan.sdk.penlet.AreaDesc;
import com.belravan.sdk.penlet.AreaEventType;
import com.belravan.sdk.penlet.CodeGenerationException;
import com.belravan.sdk.penlet.EventListenerType;
import com.belravan.sdk.penlet.resources.ErrorMessages;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.IPackageFragment;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jdt.core.dom.AST;
import org.eclipse.jdt.core.dom.ASTMatcher;
import org.eclipse.jdt.core.dom.ASTNode;
import org.eclipse.jdt.core.dom.ASTParser;
import org.eclipse.jdt.core.dom.Assignment;
import org.eclipse.jdt.core.dom.CompilationUnit;
import org.eclipse.jdt.core.dom.Expression;
import org.eclipse.jdt.core.dom.ExpressionStatement;
import org.eclipse.jdt.core.dom.MethodDeclaration;
import org.eclipse.jdt.core.dom.MethodInvocation;
import org.eclipse.jdt.core.dom.NumberLiteral;
import org.eclipse.jdt.core.dom.SimpleName;
import org.eclipse.jdt.core.dom.SimpleType;
import org.eclipse.jdt.core.dom.Statement;
import org.eclipse.jdt.core.dom.SwitchCase;
import org.eclipse.jdt.core.dom.SwitchStatement;
import org.eclipse.jdt.core.dom.TypeDeclaration;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.Document;
import org.eclipse.text.edits.MalformedTreeException;
import org.eclipse.text.edits.TextEdit;
import org.eclipse.ui.IEditorDescriptor;
import org.eclipse.ui.IEditorRegistry;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.FileEditorInput;

/**
 * Holds at most one parse of the penlet at a time: every field below the project and unit refers
 * into the current AST and is only valid between startModification and the next endModification.
 */
public class CodeGenerator {
    /**
     * methodEntry returns an index that is handed back to methodExit, and methodExit returns the
     * value passed to it, which is why return statements wrap their result in the exit call.
     */
    private static final Logger log = Logger.getLogger(CodeGenerator.class);

    private final IJavaProject project;
    /**
     * penlet and unit are set together by init; a successfully constructed instance has both
     * non-null.
     */
    private IType penlet = null;
    private ICompilationUnit unit = null;

    /**
     * True while an AST parse is open and collecting changes; startModification does nothing while
     * it is set, and endModification only writes back when it is set.
     */
    private boolean modificationsIP = false;
    /**
     * Text snapshot of the unit taken at parse time; the rewrite computes its edits against this
     * exact text, so it must not be replaced while a parse is open.
     */
    private Document document = null;
    private AST ast = null;
    /**
     * Parsed unit with modification recording on; typeDecl is its first top-level type and is
     * where all AST edits are made.
     */
    private CompilationUnit astUnit = null;
    private TypeDeclaration typeDecl = null;

    // From AST
    private MethodDeclaration activateAppDecl = null;
    /**
     * Filled by findActivator on every parse and left null when the penlet has no such method;
     * they are not cleared before a reparse.
     */
    private MethodDeclaration deactivateAppDecl = null;

    /**
     * Construction fails with the exception raised by init when no penlet type can be found, so
     * callers never get an instance without a unit to edit.
     */
    public CodeGenerator(IJavaProject project) throws CoreException {
        int methodIndex = log.methodEntry(new Object[]{project});
        this.project = project;
        init();
        log.methodExit(methodIndex);
    }

    private void init() throws CoreException {
        int methodIndex = log.methodEntry();
        // Only the project's "src" folder is searched; a missing folder or non-penlet project
        // falls through to the not-found exception below.
        IFolder folder = project.getProject().getFolder("src");
        PenletProject penletProject = PenletProject.create(project.getProject());
        if (penletProject != null && folder.exists()) {
            String penletClassName = penletProject.getPenletClass();
            // A project whose penlet class setting is null is rejected with a CoreException before
            // any package is scanned.
            if (penletClassName == null)
                throw new CoreException(Factory.Status("com.belravan.sdk.penletProject",
                        "Cannot find an legal penlet class", null));
            // Search all the packages underneath the source folder for the penlet
            // class
            IJavaElement[] packages = project.getPackageFragmentRoot(folder).getChildren();
            // Walks every package fragment in the source root, then every compilation unit and
            // every top-level type, comparing fully qualified names with the configured penlet
            // class.
            for (IJavaElement p : packages) {
                // Skip the default package
                if (!"".equals(p.getElementName()) && p instanceof IPackageFragment) {
                    // Search the members of the package for the penlet class
                    ICompilationUnit[] units = ((IPackageFragment) p).getCompilationUnits();
                    // Search all compilation units
                    for (ICompilationUnit unit : units) {
                        // getTypes yields top-level types only, so a nested class named as the
                        // penlet class is never matched.
                        IType[] types = unit.getTypes();
                        for (IType type : types) {
                            if (type.getFullyQualifiedName().equals(penletClassName)) {
                                // The fully qualified type name is the same as
                                // the penlet class of the project.
                                penlet = type;
                                this.unit = unit;
                                // This break leaves only the loop over types; the scan keeps going
                                // through the remaining units and packages.
                                break;
                            }
                        }
                    }
                }
            }
        }
        // Reached with nulls both when the class was not found and when the project is not a
        // penlet project or lacks a src folder; the status code is passed through as given.
        if (penlet == null || unit == null) {
            throw log
                    .methodThrowsException(
                            methodIndex,
                            new JavaModelException(
                                    new Exception(ErrorMessages.getString("exc.projectNotAPenlet",
                                            project.getProject().getName())),
                                    984));
        }
        log.methodExit(methodIndex);
    }

    /**
     * Parse the penlet source once so that several modifications can be made to its AST before endModification
     * writes them back.
     *
     * @throws JavaModelException
     */
    public void startModification() throws JavaModelException {
        int methodIndex = log.methodEntry();
        if (!modificationsIP) {
            // The source is read into the document at the same moment the AST is built, so the
            // offsets the rewrite later produces line up with this text.
            String source = unit.getSource();
            document = new Document(source);
            ASTParser parser = ASTParser.newParser(AST.JLS3);
            parser.setKind(ASTParser.K_COMPILATION_UNIT);
            // Parsing from the unit itself means pending buffer contents written by an earlier
            // endModification or Java model edit are what get parsed.
            parser.setSource(unit);
            astUnit = (CompilationUnit) parser.createAST(null);
            // Recording has to be switched on before any node is changed; only changes made after
            // this call are turned into text edits by rewrite.
            astUnit.recordModifications();
            ast = astUnit.getAST();
            // Assumes the penlet is the first top-level type in its file; a file whose first type
            // is not a class or interface declaration causes a ClassCastException here.
            typeDecl = (TypeDeclaration) astUnit.types().get(0);
            modificationsIP = true;
            // Runs after the flag is set so the activator fields always describe the AST that was
            // just parsed.
            findActivator();
        }
        log.methodExit(methodIndex);
    }

    /**
     * Complete the AST editing process and write the changes to the java source file.
     *
     * @throws JavaModelException
     * @throws MalformedTreeException
     * @throws BadLocationException
     */
    public void endModification() throws JavaModelException, MalformedTreeException, BadLocationException {
        int methodIndex = log.methodEntry();
        if (modificationsIP) {
            // Converts every recorded AST change into text edits on the snapshot document,
            // formatted using the project's JavaCore options.
            TextEdit edits = astUnit.rewrite(document, unit.getJavaProject().getOptions(true));
            edits.apply(document);
            String newSource = document.get();
            // The rewritten text replaces the unit's buffer contents; the document and AST from
            // this parse are no longer used after this point.
            unit.getBuffer().setContents(newSource);
            // Clearing the flag forces the next startModification to reparse, so node fields held
            // from this parse must not be edited afterwards.
            modificationsIP = false;
        }
        log.methodExit(methodIndex);
    }

    /**
     * Populate any AST nodes of interest after parsing the penlet.
     */
    private void findActivator() {
        int methodIndex = log.methodEntry();
        // Scans the penlet's declared methods by name only; if a name is overloaded, the last
        // declaration found wins.
        for (MethodDeclaration method : typeDecl.getMethods()) {
            String methodName = method.getName().toString();
            if (methodName.equals("activateApp")) {
                activateAppDecl = method;
            } else if (methodName.equals("deactivateApp")) {
                deactivateAppDecl = method;
            }
        }
        log.methodExit(methodIndex);
    }

    /**
     * Opens the penlet source in its default editor only when the given area id is dispatched for
     * the given event type, and reports whether it did so.
     */
    public boolean openEditor(int areaId, AreaEventType eventType) throws JavaModelException, PartInitException {
        int methodIndex = log.methodEntry(new Object[]{areaId, eventType});
        boolean handled = false;
        IWorkbench aWorkbench = PlatformUI.getWorkbench();
        IWorkbenchWindow aWorkbenchWindow = aWorkbench.getActiveWorkbenchWindow();
        IEditorRegistry aReg = aWorkbenchWindow.getWorkbench().getEditorRegistry();
        // The default editor is chosen by the file name of the penlet's resource, and the editor
        // input wraps that same file.
        IEditorDescriptor defaultEditor = aReg.getDefaultEditor(unit.getCorrespondingResource().getName());
        FileEditorInput input = new FileEditorInput((IFile) unit.getCorrespondingResource());
        if (defaultEditor != null) {
            // getAreas starts a parse if none is open and leaves it open, so a later edit reuses
            // this AST.
            AreaDesc area = getAreas().get(areaId);
            if (area != null) {
                // An area known for other events but not this one leaves the editor closed and
                // returns false.
                if (area.getEvents().contains(eventType)) {
                    aWorkbenchWindow.getActivePage().openEditor(input, defaultEditor.getId());
                    handled = true;
                }
            }
        }
        return log.methodExit(methodIndex, handled);
    }

    /**
     * Adds an interface to the penlet's implements list, skipping it when a structurally equal
     * entry is already there.
     */
    public void addInterface(String interfaceName) throws JavaModelException {
        int methodIndex = log.methodEntry(new Object[]{interfaceName});
        startModification();
        // newSimpleName accepts a single Java identifier only, so interfaceName must be an
        // unqualified name; a dotted name throws IllegalArgumentException.
        SimpleType iface = ast.newSimpleType(ast.newSimpleName(interfaceName));
        List list = typeDecl.superInterfaceTypes();
        // Matching is structural, so adding "Foo" twice leaves one entry, while an existing
        // qualified entry with the same simple name does not count as a match.
        if (findType(list, iface) < 0) list.add(iface);
        log.methodExit(methodIndex);
    }

    public void removeInterface(String interfaceName) throws JavaModelException, MalformedTreeException,
            BadLocationException {
        int methodIndex = log.methodEntry(new Object[]{interfaceName});
        startModification();
        SimpleType iface = ast.newSimpleType(ast.newSimpleName(interfaceName));
        List list = typeDecl.superInterfaceTypes();
        int index = findType(list, iface);
        // Only the first structurally equal interface entry is removed.
        if (index >= 0) list.remove(index);
        log.methodExit(methodIndex);
    }

    /**
     * Creates a method from source text through the Java model and returns false instead of
     * throwing when creation reports the collision status code.
     */
    public boolean addMethod(String stub) throws MalformedTreeException, BadLocationException, JavaModelException {
        int methodIndex = log.methodEntry(new Object[]{stub});
        // Pending AST changes are written out first, because createMethod edits the unit directly
        // and would otherwise conflict with the open AST.
        endModification();
        try {
            // A null sibling places the new method at the end of the type; force is false, so
            // creation fails instead of replacing an existing method.
            penlet.createMethod(stub, null, false, null);
        } catch (JavaModelException e) {
            // A name collision means the method already exists
            if (e.getJavaModelStatus().getCode() != 977) {
                // Any other Java model failure is passed on to the caller after being logged.
                throw log.methodExitException(methodIndex, e);
            } else {
                log.methodException(methodIndex, e);
                return log.methodExit(methodIndex, false);
            }
        }
        return log.methodExit(methodIndex, true);
    }

    /**
     * Removes the first method with the given name when the parameter test below passes; any AST
     * edits stay pending until endModification.
     */
    public void removeMethod(String methodName, String[] parameterTypes) throws MalformedTreeException, BadLocationException, JavaModelException {
        int methodIndex = log.methodEntry(new Object[]{methodName, parameterTypes});
        startModification();
        // findMethod returns the first declaration with this name, or null when none exists.
        MethodDeclaration methodDeclaration = findMethod(methodName);
        // Methods are matched by name, parameter types are not compared
        if (parameterTypes == null || parameterTypes.length == 0
                && (methodDeclaration.parameters() == null || methodDeclaration.parameters().size() == 0)) {
            // Removal is by node identity on the body declaration list, which is where
            // findMethod's result lives.
            typeDecl.bodyDeclarations().remove(methodDeclaration);
        }
        log.methodExit(methodIndex);
    }

    /**
     * Renames the first method called oldName in the AST and rewrites every delegator switch case
     * that calls it; other call sites in the class are left as they are.
     */
    public void renameMethod(String oldName, String newName) throws MalformedTreeException, BadLocationException, CoreException {
        int methodIndex = log.methodEntry(new Object[]{oldName, newName});
        startModification();
        List bodyDecls = typeDecl.bodyDeclarations();
        // Rename the actual method
        for (Object o : bodyDecls) {
            if (o instanceof MethodDeclaration && ((MethodDeclaration) o).getName().getIdentifier().equals(oldName)) {
                MethodDeclaration method = (MethodDeclaration) o;
                // A fresh SimpleName node is set because the new identifier must come from the
                // current AST.
                method.setName(ast.newSimpleName(newName));
                break;
            }
        }
        // Rename the switch invocation
        for (AreaEventType eventType : AreaEventType.values()) {
            // Every event type is checked, since one handler name may appear in several
            // delegators.
            String eventMethodName = delegatorMethodName(eventType);
            MethodDeclaration delegatorDecl = findPaperEventMethod(eventMethodName);
            if (delegatorDecl == null) continue;
            SwitchStatement stmt = findSwitchOnRegionID(delegatorDecl);
            // A delegator without a switch on region.getAreaId() is treated as corrupted generated
            // code and stops the rename with an exception.
            if (stmt == null)
                throw log.methodThrowsException(methodIndex, new RuntimeException(ErrorMessages
                        .getString("exc.IllegalDelegator", eventMethodName)));
            List stmts = stmt.statements();

            // Each case is read together with the statement after it; with cases for areas 3 and 5
            // followed by default, i visits 0 and 3, skips the default at 6, and the loop ends
            // before reading past the list.
            for (int i = 0; i < stmts.size() - 1; i++) {
                Statement switchCase = (Statement) stmts.get(i);
                Statement switchInvocation = (Statement) stmts.get(i + 1);
                if (!(switchCase instanceof SwitchCase) || ((SwitchCase) switchCase).getExpression() == null)
                    // Skip statements that are not cases and the default case
                    continue;
                // We must access the right side of the assignment (eventHandled = on<Area><Event>(...)); no check is
                // made to ensure this is a method invocation
                Expression exp = ((ExpressionStatement) switchInvocation).getExpression();
                // Throws ClassCastException if the statement after a case is not an assignment
                // from a method call, as addMethodDelegator writes it.
                SimpleName name = ((MethodInvocation) ((Assignment) exp).getRightHandSide()).getName();
                if (name.getIdentifier().equals(oldName)) {
                    name.setIdentifier(newName);
                }
                // Skip the assignment and the break of this case
                i += 2;
            }
        }
        log.methodExit(methodIndex);
    }

    /**
     * Adds an import through the Java model after flushing pending AST edits.
     */
    public void addImport(String imp) throws JavaModelException, MalformedTreeException, BadLocationException {
        int methodIndex = log.methodEntry(new Object[]{imp});
        endModification();
        // Null sibling and null monitor let the Java model choose the position and report no
        // progress.
        unit.createImport(imp, null, null);
        log.methodExit(methodIndex);
    }

    /**
     * Deletes every import declaration whose element name equals imp, after flushing pending AST
     * edits.
     */
    public void removeImport(String imp) throws JavaModelException, MalformedTreeException, BadLocationException {
        int methodIndex = log.methodEntry(new Object[]{imp});
        // Returning here happens before endModification, so any open parse stays open for the
        // caller.
        if (!unit.getImportContainer().exists()) return;
        endModification();
        IJavaElement[] imports = unit.getImportContainer().getChildren();
        for (IJavaElement importElement : imports) {
            if (importElement.getElementName().equals(imp)) {
                // Deletion is forced, so it proceeds even if the import's text differs from what
                // the model last read.
                unit.getJavaModel().delete(new IJavaElement[]{importElement}, true, null);
            }
        }
        log.methodExit(methodIndex);
    }

    /**
     * Add an activator, such as PaperEventsActivator to the penlet. Creates the activateApp and deactivateApp methods if
     * required.
     *
     * @param activator
     * @throws JavaModelException
     * @throws MalformedTreeException
     * @throws BadLocationException
     */
    public void addActivator(String activator) throws JavaModelException, MalformedTreeException, BadLocationException {
        // Adds context.add<activator>(this) to activateApp and context.remove<activator>(this) to
        // deactivateApp, creating both methods first when activateApp is not known.
        int methodIndex = log.methodEntry(new Object[]{activator});
        // This test uses whatever the last parse found; before any parse it is null, so both
        // methods are attempted, and an existing one only makes addMethod return false.
        if (activateAppDecl == null) {
            endModification();
            String sourceCode = "public void activateApp(int reason, Object[] args) {\n}\n\n";
            addMethod(sourceCode);
            sourceCode = "public void deactivateApp(int reason) {\n}\n\n";
            addMethod(sourceCode);
        }
        // addMethod closed the parse, so this reparses and findActivator picks up the newly
        // created methods before statements are added to them.
        startModification();
        // For the activator name PaperEventsActivator this yields
        // context.addPaperEventsActivator(this) in activateApp and
        // context.removePaperEventsActivator(this) in deactivateApp; an equal statement already
        // present is not added twice.
        addMethodInvocationStatement(activateAppDecl, "context", "add" + activator);
        addMethodInvocationStatement(deactivateAppDecl, "context", "remove" + activator);
        log.methodExit(methodIndex);
    }

    /**
     * Removes the matching add and remove calls from whichever activator methods the current parse
     * found; a missing method is skipped.
     */
    public void removeActivator(String activator) throws JavaModelException, MalformedTreeException, BadLocationException {
        int methodIndex = log.methodEntry(new Object[]{activator});
        startModification();
        if (activateAppDecl != null) removeMethodInvocationStatement(activateAppDecl, "context", "add" + activator);
        if (deactivateAppDecl != null) removeMethodInvocationStatement(deactivateAppDecl, "context", "remove" + activator);
        log.methodExit(methodIndex);
    }

    /**
     * Generate the AST for a methodInvocationStatement of the form receiver.method0(this).
     *
     * @param method
     * @param receiver the receiver of the invocation, or null for none
     * @param method0 the name of the invoked method
     * @return the new expression statement
     */
    private ExpressionStatement newMethodInvocationStatement(MethodDeclaration method, String receiver, String method0)
            throws JavaModelException {
        int methodIndex = log.methodEntry(new Object[]{method, receiver, method0});
        startModification();
        // A fresh node is built for each call because an AST node can sit in only one place in the
        // tree, and the same template is also used for structural lookup.
        MethodInvocation methodInvocation = ast.newMethodInvocation();
        if (receiver != null) methodInvocation.setExpression(ast.newSimpleName(receiver));
        methodInvocation.setName(ast.newSimpleName(method0));
        methodInvocation.arguments().add(ast.newThisExpression());
        return log.methodExit(methodIndex, ast.newExpressionStatement(methodInvocation));
    }

    /**
     * Add a methodInvocationStatement of the form receiver.method0(this) to the method.
     *
     * @param method
     * @param receiver
     * @param method0
     * @throws JavaModelException
     */
    private void addMethodInvocationStatement(MethodDeclaration method, String receiver, String method0)
            throws JavaModelException {
        int methodIndex = log.methodEntry(new Object[]{method, receiver, method0});
        // The new statement is appended to the end of the method body only when no structurally
        // equal statement already exists there.
        addUniqueStatement(method, newMethodInvocationStatement(method, receiver, method0));
        log.methodExit(methodIndex);
    }

    private void removeMethodInvocationStatement(MethodDeclaration method, String receiver, String method0)
            throws JavaModelException {
        int methodIndex = log.methodEntry(new Object[]{method, receiver, method0});
        // The freshly built statement only serves as a pattern; the first equal statement in the
        // body is removed.
        removeStatement(method, newMethodInvocationStatement(method, receiver, method0));
        log.methodExit(methodIndex);
    }

    private void addUniqueStatement(MethodDeclaration methodDecl, Statement stmt) throws JavaModelException {
        int methodIndex = log.methodEntry(new Object[]{methodDecl, stmt});
        startModification();
        // Only top-level statements of the method body are searched, so a call nested inside a
        // block or if statement is not seen.
        List stmts = methodDecl.getBody().statements();
        int index = findType(stmts, stmt);
        // Appended at the end of the body, after any existing statements.
        if (index < 0) stmts.add(stmt);
        log.methodExit(methodIndex);
    }

    private void removeStatement(MethodDeclaration methodDecl, Statement stmt) throws JavaModelException {
        int methodIndex = log.methodEntry(new Object[]{methodDecl, stmt});
        startModification();
        List stmts = methodDecl.getBody().statements();
        int index = findType(stmts, stmt);
        // Only the first structurally equal statement is removed; duplicates beyond it remain.
        if (index >= 0) stmts.remove(index);
        log.methodExit(methodIndex);
    }

    /**
     * Makes area areaId dispatch eventType to methodName by ensuring a generated delegator exists,
     * that the generic handler calls it, and that its switch has a case for the area.
     */
    public void addMethodDelegator(int areaId, AreaEventType eventType, String methodName) throws JavaModelException, MalformedTreeException, BadLocationException {
        int methodIndex = log.methodEntry(new Object[]{areaId, eventType, methodName});
        String genericMethod = eventType.getEventHandlerName();
        String genericDelegatorMethod = delegatorMethodName(eventType);
        // The generated delegator starts with a switch holding only a default case that sets
        // eventHandled to false, so unknown areas report the event as not handled.
        String sourceCode = "\t// *** GENERATED METHOD -- DO NOT MODIFY ***\n\t/**\n     * "
                + "Responsible for delegating generic PEN_DOWN events to area specific pen down methods based upon the area in which\n\t * "
                + "they occurred. This method is generated and managed by the penlet project nature. "
                + "Users should modify the\n\t * "
                + "individual area event handlers (e.g. on<AreaName>PenDown) or the generic event handler "
                + "(e.g. penDown)).\n\n\t * "
                + "@param time The time at which the event occurred"
                + "\n\t * @param region The region in which the event occurred\n\t * "
                + "@param page The page on which the event occurred\n\t * "
                + "@return true if the event was successfully handled, false otherwise\n\t */\n\t"
                + "protected boolean " + genericDelegatorMethod + "(long time, Region region, PageInstance page) {\n"
                + "\t\tboolean eventHandled = true;\n" + "\t\tswitch (region.getAreaId()) {\n" + "default:\n"
                + "\t\t\teventHandled = false;\n" + "\t\t}\n" + "\t\treturn eventHandled;\n" + "}\n"
                + "\t// *** END OF GENERATED CODE ***\n";
        // The return value is ignored: when the delegator already exists, creation reports a
        // collision and the existing delegator is reused with its cases intact.
        addMethod(sourceCode);
        // Reparse after addMethod so the new delegator is part of the AST searched below.
        startModification();
        // The generic handler must already exist with exactly three parameters; otherwise an
        // IllegalArgumentException naming both methods is thrown.
        MethodDeclaration handlerDecl = findPaperEventMethod(genericMethod);

        if (handlerDecl == null)
            throw log.methodThrowsException(methodIndex, new IllegalArgumentException(
                    ErrorMessages.getString("exc.CannotFindHandler", genericMethod, methodName)));

        MethodDeclaration delegatorDecl = findPaperEventMethod(genericDelegatorMethod);

        if (delegatorDecl == null)
            throw log.methodThrowsException(methodIndex, new IllegalArgumentException(
                    ErrorMessages.getString("exc.CannotFindHandler", genericDelegatorMethod, methodName)));
        MethodInvocation methodInvocation = ast.newMethodInvocation();
        methodInvocation.setName(ast.newSimpleName(genericDelegatorMethod));
        methodInvocation.arguments().add(ast.newSimpleName("time"));
        methodInvocation.arguments().add(ast.newSimpleName("region"));
        methodInvocation.arguments().add(ast.newSimpleName("page"));
        // The handler gets a single call of the delegator passing time, region and page; an equal
        // call already in the body is not repeated.
        addUniqueStatement(handlerDecl, ast.newExpressionStatement(methodInvocation));

        // Find the delegator
        SwitchStatement switchStmt = findSwitchOnRegionID(delegatorDecl);
        // A delegator whose switch on region.getAreaId() is missing is reported as corrupted
        // generated code.
        if (switchStmt == null)
            throw log.methodThrowsException(methodIndex, new RuntimeException(ErrorMessages
                    .getString("exc.IllegalDelegator", genericDelegatorMethod)));
        SwitchCase switchCase = ast.newSwitchCase();
        // The case label is the decimal text of areaId, and matching compares literal tokens, so a
        // case written in another form, such as hex, would not be found.
        switchCase.setExpression(ast.newNumberLiteral(String.valueOf(areaId)));
        List stmts = switchStmt.statements();
        // Finds the existing case for this area, if any; the switch case node built here is
        // inserted below when the case is new.
        int index = findType(stmts, switchCase);
        methodInvocation = ast.newMethodInvocation();
        methodInvocation.setName(ast.newSimpleName(methodName));
        methodInvocation.arguments().add(ast.newSimpleName("time"));
        methodInvocation.arguments().add(ast.newSimpleName("region"));
        methodInvocation.arguments().add(ast.newSimpleName("page"));
        Assignment assign = ast.newAssignment();
        assign.setLeftHandSide(ast.newSimpleName("eventHandled"));
        assign.setRightHandSide(methodInvocation);
        // Rebinding an area for the same event replaces only the assignment after its case,
        // keeping the case and its break in place.
        if (index >= 0) {
            // The delegate method has been defined previously so we must remove the existing assignment before adding in the
            // new one
            stmts.remove(index + 1);
            stmts.add(index + 1, ast.newExpressionStatement(assign));
        } else {
            // Insert the new case before the default case, or at the end if there is none
            SwitchCase defaultSwitchCase = ast.newSwitchCase();
            defaultSwitchCase.setExpression(null);
            index = findType(stmts, defaultSwitchCase);
            if (index < 0) index = stmts.size();
            stmts.add(index++, switchCase);
            stmts.add(index++, ast.newExpressionStatement(assign));
            stmts.add(index++, ast.newBreakStatement());
        }
        log.methodExit(methodIndex);
    }

    /**
     * Removes the case for areaId from the delegator for eventType and returns the handler name it
     * called, or null when there is no delegator or no case for that area.
     */
    public String removeMethodDelegator(int areaId, AreaEventType eventType) throws JavaModelException {
        int methodIndex = log.methodEntry(new Object[]{areaId, eventType});
        String methodName = null;
        String genericDelegatorMethod = delegatorMethodName(eventType);
        startModification();
        MethodDeclaration typeDeclaration = findPaperEventMethod(genericDelegatorMethod);
        if (typeDeclaration == null) return log.methodExit(methodIndex, methodName);
        // Find the delegator
        SwitchStatement switchStmt = findSwitchOnRegionID(typeDeclaration);
        if (switchStmt == null)
            throw log.methodThrowsException(methodIndex, new RuntimeException(ErrorMessages
                    .getString("exc.IllegalDelegator", genericDelegatorMethod)));

        // See if the switch case exists for the area
        SwitchCase switchCase = ast.newSwitchCase();
        switchCase.setExpression(ast.newNumberLiteral(String.valueOf(areaId)));
        List stmts = switchStmt.statements();
        // The same decimal token matching as in addMethodDelegator locates the case for this area.
        int index = findType(stmts, switchCase);

        if (index >= 0) {
            // The expression statement containing the method to be removed will always be first after the SwitchCase
            // call.
            ASTNode node = (ASTNode) stmts.get(index + 1);
            try {
                // The handler name is read before any statement is removed; a statement of another
                // shape, or a case at the end of the list, raises an exception that is rethrown as
                // a corrupted delegator error.
                methodName = ((MethodInvocation) ((Assignment) ((ExpressionStatement) node).getExpression())
                        .getRightHandSide()).getName().getIdentifier();
                // Remove the switch case
                stmts.remove(index);
                // Remove the assignment and the break that follow it
                stmts.remove(index);
                // Each removal shifts the rest down by one, so removing at the same index deletes
                // the case, its assignment and its break in turn, relying on the three-statement
                // layout addMethodDelegator writes.
                stmts.remove(index);
            } catch (Exception e) {
                throw log.methodExitException(methodIndex, new RuntimeException(ErrorMessages.getString("exc.IllegalDelegator",
                        genericDelegatorMethod), e));
            }
        }
        return log.methodExit(methodIndex, methodName);
    }

    /**
     * Scan the paper event delegators of the penlet and collect the areas they dispatch to.
     *
     * @return the areas keyed by area id
     * @throws JavaModelException
     */
    public Map<Integer, AreaDesc> getAreas() throws JavaModelException {
        // Starts a parse if none is open and leaves it open; areas found in several delegators are
        // merged into one entry whose event set grows with each delegator.
        int methodIndex = log.methodEntry();
        Map<Integer, AreaDesc> areas = new HashMap<Integer, AreaDesc>();
        startModification();
        for (AreaEventType eventType : AreaEventType.values()) {
            MethodDeclaration methodDecl = findPaperEventMethod(delegatorMethodName(eventType));
            if (methodDecl == null) continue;
            SwitchStatement stmt = findSwitchOnRegionID(methodDecl);
            if (stmt == null) continue;
            List stmts = stmt.statements();
            // The last switch case statement is always the default case
            for (int i = 0; i < stmts.size();) {
                ASTNode node = (ASTNode) stmts.get(i++);
                if (!(node instanceof SwitchCase)) continue;
                try {
                    Expression exp = ((SwitchCase) node).getExpression();
                    // Reaching the default label ends the scan of this switch, so any case placed
                    // after default is not reported.
                    if (exp == null) break;
                    // The token must be a decimal integer; any other form throws
                    // NumberFormatException, which is wrapped below.
                    Integer areaId = Integer.valueOf(((NumberLiteral) exp).getToken());
                    // Assume the corresponding statement after the id contains the right shape
                    exp = ((ExpressionStatement) stmts.get(i++)).getExpression();
                    String methodName = ((MethodInvocation) ((Assignment) exp).getRightHandSide()).getName().getIdentifier();
                    // Strips the "on" prefix and the event's string form from the handler name; a
                    // 13-character name whose event string has 7 characters yields substring(2,
                    // 6), the area name built by createAreaHandlerMethodName.
                    String aId = methodName.substring(2, methodName.length() - eventType.toString().length());
                    // A second event for an area already seen is added to its existing event set
                    // instead of creating a new entry.
                    AreaDesc area = areas.get(areaId);
                    if (area != null)
                        area.getEvents().add(eventType);
                    else
                        areas.put(areaId, new AreaDesc(areaId, aId, EnumSet.of(eventType)));
                } catch (Exception e) {
                    // Any deviation from the generated layout, such as a cast failure or a case at
                    // the end of the list, ends the whole scan with an exception naming the
                    // delegator.
                    throw log.methodExitException(methodIndex, new RuntimeException(ErrorMessages.getString("exc.IllegalDelegator",
                            delegatorMethodName(eventType)), e));
                }
            }
        }
        return log.methodExit(methodIndex, areas);
    }

    /**
     * Locate the region.getAreaId() in a switch block within the passed delegator method.
     *
     * @param methodDecl
     */
    @SuppressWarnings("unchecked")
    private SwitchStatement findSwitchOnRegionID(MethodDeclaration methodDecl) {
        // Returns the first top-level switch statement in the method body whose selector matches
        // region.getAreaId() structurally, or null when there is none.
        int methodIndex = log.methodEntry(new Object[]{methodDecl});
        SwitchStatement stmt = null;

        // The template is built in the current AST only for matching; it is never inserted.
        MethodInvocation areaId = ast.newMethodInvocation();
        areaId.setExpression(ast.newSimpleName("region"));
        areaId.setName(ast.newSimpleName("getAreaId"));

        List stmts = methodDecl.getBody().statements();
        ASTMatcher matcher = new ASTMatcher();
        for (Object obj : stmts) {
            if (!(obj instanceof SwitchStatement)) continue;
            stmt = (SwitchStatement) obj;
            // A switch on any other expression is passed over and stmt is reset, so a method
            // without a matching switch returns null.
            if (stmt.getExpression().subtreeMatch(matcher, areaId))
                break;
            else
                stmt = null;
        }
        return log.methodExit(methodIndex, stmt);
    }

    /**
     * Find a method by name that takes three parameters (time, region and page).
     *
     * @param method
     */
    private MethodDeclaration findPaperEventMethod(String method) {
        // Returns the first method with the given name only when it declares exactly three
        // parameters; parameter types are not checked.
        int methodIndex = log.methodEntry(new Object[]{method});
        MethodDeclaration methodDecl = findMethod(method);
        // Paper event methods take three parameters - time, region and PageInstance
        if (methodDecl != null) {
            // Because findMethod returns the first declaration by name, an overload with other
            // parameters listed earlier hides a three-parameter one and yields null.
            if (methodDecl.parameters().size() == 3)
                return log.methodExit(methodIndex, methodDecl);
            else
                return (MethodDeclaration) log.methodExit(methodIndex, (Object) null);
        }
        return (MethodDeclaration) log.methodExit(methodIndex, (Object) null);
    }

    /**
     * Find any method by name
     *
     * @param method
     */
    private MethodDeclaration findMethod(String method) {
        // Returns the first method declared in the penlet type with this exact identifier, or
        // null; overloads after it are never returned.
        int methodIndex = log.methodEntry(new Object[]{method});
        for (MethodDeclaration methodDecl : typeDecl.getMethods()) {
            String methodDeclaration = methodDecl.getName().getIdentifier();
            if (methodDeclaration.equals(method)) {
                return log.methodExit(methodIndex, methodDecl);
            }
        }
        return (MethodDeclaration) log.methodExit(methodIndex, (Object) null);
    }

    /**
     * Derives the set of event listeners from the implemented interfaces plus the presence of a
     * parameterless canProcessOpenPaperEvents method.
     */
    @SuppressWarnings("unchecked")
    public EnumSet<EventListenerType> getEventListeners() throws CodeGenerationException, JavaModelException {
        int methodIndex = log.methodEntry();
        startModification();
        EnumSet<EventListenerType> events = EnumSet.noneOf(EventListenerType.class);
        List interfaceTypes = typeDecl.superInterfaceTypes();
        for (Object obj : interfaceTypes) {
            // Only simple and qualified names wrapped in a SimpleType are read; parameterized and
            // other type forms are skipped.
            if (!(obj instanceof SimpleType)) continue;
            SimpleType type = (SimpleType) obj;
            if (type.getNodeType() != ASTNode.SIMPLE_TYPE) continue;
            String iName = type.getName().toString();
            for (EventListenerType evt : EventListenerType.values()) {
                // Each interface maps to at most one listener type; the first whose interface name
                // equals the written name is taken.
                if (iName.equals(evt.toInterfaceName())) {
                    events.add(evt);
                    break;
                }
            }
        }
        MethodDeclaration openPaperAccess = findMethod("canProcessOpenPaperEvents");
        // OPEN_PAPER has no interface and is reported only when the first method named
        // canProcessOpenPaperEvents takes no parameters.
        if (openPaperAccess != null && openPaperAccess.parameters().size() == 0) {
            events.add(EventListenerType.OPEN_PAPER);
        }
        return log.methodExit(methodIndex, events);
    }

    /**
     * Returns null for any input; removeMethod treats a null parameter array as a match for any
     * parameter list.
     */
    private String[] parametersToTypeSignatures(String[] parameters) {
        int methodIndex = log.methodEntry();
        log.methodExit(methodIndex, null);
        return null;
    }

    /**
     * Undoes a listener in the order interface, activator, imports, methods; AST edits stay
     * pending, while import removal flushes them to the buffer first.
     */
    public void removeEventListener(EventListenerType type) throws JavaModelException, BadLocationException {
        int methodIndex = log.methodEntry(new Object[]{type});
        EventListenerDesc desc = type.getDesc();
        if (desc.iface != null) removeInterface(desc.iface);
        // Activators
        if (desc.activator != null) removeActivator(desc.activator);

        // Imports
        if (desc.imports != null) {
            for (String imp : desc.imports) {
                removeImport(imp);
            }
        }
        if (desc.methods != null) {
            // Remove the methods
            for (MethodDesc md : desc.methods) {
                // With null parameter types, the first method bearing each name is removed
                // whatever its parameters.
                removeMethod(md.methodName, parametersToTypeSignatures(md.parameters));
            }
        }
        log.methodExit(methodIndex);
    }

    /**
     * Applies a listener's description in the order interface, activator, imports, methods; the
     * Java model steps flush earlier AST edits before running.
     */
    public void addEventListener(EventListenerType type) throws JavaModelException, BadLocationException {
        int methodIndex = log.methodEntry(new Object[]{type});
        EventListenerDesc desc = type.getDesc();

        // Interfaces
        if (desc.iface != null) addInterface(desc.iface);

        // Activators
        if (desc.activator != null) addActivator(desc.activator);

        // Imports
        if (desc.imports != null) {
            for (String imp : desc.imports) {
                // Each import is created separately, and each call flushes any pending AST changes
                // first.
                addImport(imp);
            }
        }
        if (desc.methods != null) {
            // Add the method bodies
            for (MethodDesc md : desc.methods) {
                // Builds "modifiers name(params) {body}" with no separate return type slot, so
                // md.modifiers must carry the return type; a method that already exists is left
                // unchanged because addMethod returns false.
                String sourceCode = md.modifiers + " " + md.methodName + "(" + StringUtil.join(", ", md.parameters)
                        + ") {\n" + md.body + "\n}\n\n";
                addMethod(sourceCode);
            }
        }
        log.methodExit(methodIndex);
    }

    /**
     * Builds the area handler name "on" + validated area name + event string, throwing
     * IllegalArgumentException when either argument is null.
     */
    public static String createAreaHandlerMethodName(String areaName, AreaEventType eventType) {
        int methodIndex = log.methodEntry(new Object[]{CodeGenerator.class, areaName, eventType});
        if (areaName == null) {
            throw log.methodThrowsException(methodIndex, new IllegalArgumentException(
                    "The areaName parameter cannot be null"));
        }
        if (eventType == null) {
            throw log.methodThrowsException(methodIndex, new IllegalArgumentException(
                    "The eventType parameter cannot be null"));
        }
        // getAreas slices this form back apart, taking off the two-character prefix and the event
        // string suffix to recover the area name.
        return log.methodExit(methodIndex,
                "on" + Util.validateIdentifier(areaName) + eventType.toString());
    }

    /**
     * Names the generated delegator by appending "EventDelegator" to the event's generic handler
     * name; the same name is used to create, find and remove it.
     */
    public static String delegatorMethodName(AreaEventType eventType) {
        int methodIndex = log.methodEntry(new Object[]{CodeGenerator.class, eventType});
        return log.methodExit(methodIndex, eventType.getEventHandlerName() + "EventDelegator");
    }

    /**
     * Returns the index of the first node in the list that is structurally equal to obj under
     * ASTMatcher, or -1; it works for any node kind, such as types, statements and switch cases.
     */
    private static int findType(List<? extends ASTNode> stmts, Object obj) {
        int methodIndex = log.methodEntry(new Object[]{CodeGenerator.class, stmts, obj});
        ASTMatcher matcher = new ASTMatcher();
        for (int i = 0; i < stmts.size(); i++) {
            ASTNode node = stmts.get(i);
            // Structural matching lets a freshly built template match a node already in the tree,
            // since identity and source position are ignored.
            if (node.subtreeMatch(matcher, obj)) {
                return log.methodExit(methodIndex, i);
            }
        }
        return log.methodExit(methodIndex, -1);
    }
}
