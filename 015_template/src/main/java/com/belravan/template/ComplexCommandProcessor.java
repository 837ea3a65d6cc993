/*
 * Runs the template language's primitive commands, each picked by the numeric ID its Command
 * carries. A single dispatcher reads and changes shared interpreter state: the subject stack
 * (pushSubject/popSubject in pairs), the input stack used to replay captured text, blockCount
 * raised around every nested emit, and lastBlockExecuted, which each conditional sets and the O
 * command reads. Loops capture their sections into character buffers through scanLoop and replay
 * them once per item through executeLoop. Method commands resolve and invoke methods by reflection
 * through executeMethod, and parseObjectBoolean turns their results into the true or false that
 * the TM and NM tests need.
 */
package com.belravan.template;

import com.belravan.template.io.CDATAModifier;
import com.belravan.template.io.ModifiableWriter;
import com.belravan.template.io.QuotedModifier;
import com.belravan.template.reflection.ClassHelper;
import com.belravan.template.reflection.ConstructorHelper;
import com.belravan.template.reflection.MapHelper;
import com.belravan.template.reflection.MethodHelper;
import com.belravan.template.reflection.ObjectHelper;
import com.belravan.template.reflection.PackageHelper;
import com.belravan.template.reflection.PropertyHelper;

import java.io.CharArrayReader;
import java.io.CharArrayWriter;
import java.io.IOException;
import java.io.PushbackReader;
import java.io.Reader;
import java.io.Writer;
import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

/**
 * This class extends the Abstract Command Processor to provide processing for
 * the template primitive commands. The class provides a static int and a short
 * name for each command type and a single dispatcher method that executes
 * each command.
 */
public class ComplexCommandProcessor extends AbstractCommandProcessor
	implements CommandProcessor {


	/**
	 * Each command has a numeric ID, which the dispatcher switch matches, and a short name; the
	 * constructor pairs the two in a CommandType entry.
	 */
	public static final int CMD_ID_PRINT = 1;
	public static final String CMD_N_PRINT = "P";

	public static final int CMD_ID_BLOCK = 2;
	public static final String CMD_N_BLOCK = "B";

	public static final int CMD_ID_EBLOCK = 3;
	public static final String CMD_N_EBLOCK = "E";

	public static final int CMD_ID_PRINTVAR = 4;
	public static final String CMD_N_PRINTVAR = "PV";

	public static final int CMD_ID_TESTTRUE = 5;
	public static final String CMD_N_TESTTRUE = "T";

	public static final int CMD_ID_TESTFALSE = 6;
	public static final String CMD_N_TESTFALSE = "N";

	public static final int CMD_ID_SUBNOTNULL = 7;
	public static final String CMD_N_SUBNOTNULL = "D";

	public static final int CMD_ID_VARNOTNULL = 8;
	public static final String CMD_N_VARNOTNULL = "DV";

	public static final int CMD_ID_SUBNULL = 9;
	public static final String CMD_N_SUBNULL = "U";

	public static final int CMD_ID_VARNULL = 10;
	public static final String CMD_N_VARNULL = "UV";

	public static final int CMD_ID_ELSE = 11;
	public static final String CMD_N_ELSE = "O";

	public static final int CMD_ID_ASSIGNVAR = 12;
	public static final String CMD_N_ASSIGNVAR = "A";

	public static final int CMD_ID_NULLVAR = 13;
	public static final String CMD_N_NULLVAR = "AN";

	public static final int CMD_ID_VARREF = 14;
	public static final String CMD_N_VARREF = "R";

	public static final int CMD_ID_ASSIGNi = 15;
	public static final String CMD_N_ASSIGNi = "Ai";

	public static final int CMD_ID_ASSIGNI = 16;
	public static final String CMD_N_ASSIGNI = "AI";

	public static final int CMD_ID_DEFROUTINE = 17;
	public static final String CMD_N_DEFROUTINE = "Y";

	public static final int CMD_ID_EXECROUTINE = 18;
	public static final String CMD_N_EXECROUTINE = "X";

	public static final int CMD_ID_NULLLOOP = 19;
	public static final String CMD_N_NULLLOOP = "F";

	public static final int CMD_ID_NONULLLOOP = 20;
	public static final String CMD_N_NONULLLOOP = "G";

	public static final int CMD_ID_REFLECT = 21;
	public static final String CMD_N_REFLECT = "RF";

	public static final int CMD_ID_QUOTE = 22;
	public static final String CMD_N_QUOTE = "Q";

	public static final int CMD_ID_CDATA = 23;
	public static final String CMD_N_CDATA = "CD";

	public static final int CMD_ID_PRINTMETHOD = 24;
	public static final String CMD_N_PRINTMETHOD = "PM";

	public static final int CMD_ID_EXECMETHOD = 25;
	public static final String CMD_N_EXECMETHOD = "EM";

	public static final int CMD_ID_TESTMTRUE = 26;
	public static final String CMD_N_TESTMTRUE = "TM";

	public static final int CMD_ID_TESTMFALSE = 27;
	public static final String CMD_N_TESTMFALSE = "NM";

	/**
	 * EVALUATE takes ID 29; no command in this class uses ID 28.
	 */
	public static final int CMD_ID_EVALUATE = 29;
	public static final String CMD_N_EVALUATE = "EV";


	/**
	 * Holds the result of the most recent T, N, TM or NM test on this processor instance; each
	 * test overwrites it.
	 */
	public boolean Test = false;

	/**
	 * Builds the table of known commands, filling slots 0 to 30 of a 32-slot array and leaving
	 * slot 31 null. The names A, X and RF each appear twice with different boolean flags, so a
	 * name alone does not pick a single entry. A new command needs its own slot and a matching
	 * case in executeCommand.
	 */
	public ComplexCommandProcessor(TemplateInterpreter currentInterpreter) {
		this.currentInterpreter = currentInterpreter;
		commandList = new CommandType[32];

		commandList[0] = new CommandType(CMD_N_PRINT, CMD_ID_PRINT, true, false, false);
		commandList[1] = new CommandType(CMD_N_BLOCK, CMD_ID_BLOCK, false, true, false);
		commandList[2] = new CommandType(CMD_N_EBLOCK, CMD_ID_EBLOCK, true, true, false);
		commandList[3] = new CommandType(CMD_N_PRINTVAR, CMD_ID_PRINTVAR, true, false, false);
		commandList[4] = new CommandType(CMD_N_TESTTRUE, CMD_ID_TESTTRUE, true, true, false);
		commandList[5] = new CommandType(CMD_N_TESTFALSE, CMD_ID_TESTFALSE, true, true, false);
		commandList[6] = new CommandType(CMD_N_SUBNOTNULL, CMD_ID_SUBNOTNULL, false, true, false);
		commandList[7] = new CommandType(CMD_N_VARNOTNULL, CMD_ID_VARNOTNULL, true, true, false);
		commandList[8] = new CommandType(CMD_N_SUBNULL, CMD_ID_SUBNULL, false, true, false);
		commandList[9] = new CommandType(CMD_N_VARNULL, CMD_ID_VARNULL, true, true, false);
		commandList[10] = new CommandType(CMD_N_ELSE, CMD_ID_ELSE, false, true, false);
		commandList[11] = new CommandType(CMD_N_ASSIGNVAR, CMD_ID_ASSIGNVAR, true, false, false);
		// Same name and ID as the entry above, differing only in the last flag.
		commandList[12] = new CommandType(CMD_N_ASSIGNVAR, CMD_ID_ASSIGNVAR, true, false, true);
		commandList[13] = new CommandType(CMD_N_NULLVAR, CMD_ID_NULLVAR, true, false, false);
		commandList[14] = new CommandType(CMD_N_VARREF, CMD_ID_VARREF, true, true, false);
		commandList[15] = new CommandType(CMD_N_ASSIGNi, CMD_ID_ASSIGNi, true, true, false);
		commandList[16] = new CommandType(CMD_N_ASSIGNI, CMD_ID_ASSIGNI, true, true, false);
		commandList[17] = new CommandType(CMD_N_DEFROUTINE, CMD_ID_DEFROUTINE, true, true, false);
		commandList[18] = new CommandType(CMD_N_EXECROUTINE, CMD_ID_EXECROUTINE, true, false, false);
		// Second X entry, again differing from the one above only in the last flag.
		commandList[19] = new CommandType(CMD_N_EXECROUTINE, CMD_ID_EXECROUTINE, true, false, true);
		commandList[20] = new CommandType(CMD_N_NULLLOOP, CMD_ID_NULLLOOP, true, true, false);
		commandList[21] = new CommandType(CMD_N_NONULLLOOP, CMD_ID_NONULLLOOP, true, true, false);
		commandList[22] = new CommandType(CMD_N_REFLECT, CMD_ID_REFLECT, false, true, false);
		// Second RF entry, differing from the one above only in the first flag.
		commandList[23] = new CommandType(CMD_N_REFLECT, CMD_ID_REFLECT, true, true, false);
		commandList[24] = new CommandType(CMD_N_QUOTE, CMD_ID_QUOTE, false, true, false);
		commandList[25] = new CommandType(CMD_N_CDATA, CMD_ID_CDATA, false, true, false);
		commandList[26] = new CommandType(CMD_N_PRINTMETHOD, CMD_ID_PRINTMETHOD, true, false, true);
		commandList[27] = new CommandType(CMD_N_EXECMETHOD, CMD_ID_EXECMETHOD, true, true, true);
		commandList[28] = new CommandType(CMD_N_TESTMTRUE, CMD_ID_TESTMTRUE, true, true, true);
		commandList[29] = new CommandType(CMD_N_TESTMFALSE, CMD_ID_TESTMFALSE, true, true, true);
		commandList[30] = new CommandType(CMD_N_EVALUATE, CMD_ID_EVALUATE, false, true, false);
	}

	/**
	 * This overload does nothing; all command work is done in the five-argument overload below.
	 */
	@Override
	public void executeCommand(Command e, Writer output) {
		return;
	}

	/**
	 * Dispatches one command. param1 is the command's main argument and currentSubObj the subject
	 * it acts on. The block reader is not read here; block text is reached through the
	 * interpreter's emit, skipBlock, scanBlock and scanLoop. Any IOException from a case is caught
	 * at the bottom.
	 */
	@Override
	public void executeCommand(Command command, String param1, Reader block,
							   Writer outputStream, Object currentSubObj) {

		Object currentSubjectasobj = currentSubObj;
		TemplateSubject currentsubject = null;
		Object rsubject = null;

		// currentsubject is set only when the subject is a TemplateSubject. Cases that need
		// printItem, testItem, getObject or getIterator fall back or do nothing when it is null,
		// while other cases use the raw object.
		if (currentSubObj != null) if (currentSubObj instanceof TemplateSubject) currentsubject = (TemplateSubject) currentSubObj;

		// This local hides the inherited currentInterpreter field for the rest of the method.
		TemplateInterpreter currentInterpreter = getInterpreter();

		// Only the NONULLLOOP case sets this to true, and then falls through into the shared loop
		// code.
		boolean strlist = false;

		try {
			switch (command.getCommandID()) {
				// With a TemplateSubject, a non-empty param1 is printed through printItem and an
				// empty one prints the subject's toString. A plain object prints its toString, and
				// a null subject prints nothing. param1 must be non-null when the subject is a
				// TemplateSubject.
				case CMD_ID_PRINT:
					if (currentsubject != null) {
						if (!param1.equals("")) currentsubject.printItem(param1, outputStream);
						else outputStream.write(currentsubject.toString());
						return;
					}
					if (currentSubObj != null) outputStream.write(currentSubObj.toString());
					return;

				case CMD_ID_SUBNOTNULL:

					// Setting lastBlockExecuted lets a following O command run only when this
					// block was skipped. blockCount is raised for the length of the nested emit
					// and lowered afterwards.
					if (currentSubjectasobj != null) {
						currentInterpreter.lastBlockExecuted = true;
						currentInterpreter.blockCount++;
						currentInterpreter.emit(outputStream, TemplateInterpreter.BLOCK_TERMINATORLIST);
						currentInterpreter.blockCount--;
					} else {
						currentInterpreter.lastBlockExecuted = false;
						currentInterpreter.skipBlock();
					}
					return;

				case CMD_ID_VARNOTNULL:

					try {
						// An undefined variable raises VariableException, which is handled like a
						// null value: the block is skipped and lastBlockExecuted is false.
						if (currentInterpreter.variables.getVariable(param1) != null) {
							currentInterpreter.lastBlockExecuted = true;
							currentInterpreter.blockCount++;
							currentInterpreter.emit(outputStream, TemplateInterpreter.BLOCK_TERMINATORLIST);
							currentInterpreter.blockCount--;
						} else {
							currentInterpreter.lastBlockExecuted = false;
							currentInterpreter.skipBlock();
						}

					} catch (VariableException e) {

						currentInterpreter.lastBlockExecuted = false;
						System.out.println("Variable not found whilst tring to DV(" + param1 + ")");
						currentInterpreter.skipBlock();
					}
					return;

				case CMD_ID_SUBNULL:

					// This is the inverse of D: the block runs only when the subject is null.
					if (currentSubjectasobj == null) {
						currentInterpreter.lastBlockExecuted = true;
						currentInterpreter.blockCount++;
						currentInterpreter.emit(outputStream, TemplateInterpreter.BLOCK_TERMINATORLIST);
						currentInterpreter.blockCount--;
					} else {
						currentInterpreter.lastBlockExecuted = false;
						currentInterpreter.skipBlock();
					}
					return;

				case CMD_ID_VARNULL:

					try {
						// A variable that is defined but holds null runs the block. An undefined
						// variable skips the block and leaves lastBlockExecuted false, so a
						// following O still runs.
						if (currentInterpreter.variables.getVariable(param1) == null) {
							currentInterpreter.lastBlockExecuted = true;
							currentInterpreter.blockCount++;
							currentInterpreter.emit(outputStream, TemplateInterpreter.BLOCK_TERMINATORLIST);
							currentInterpreter.blockCount--;
						} else {
							currentInterpreter.lastBlockExecuted = false;
							currentInterpreter.skipBlock();
						}

					} catch (VariableException e) {

						currentInterpreter.lastBlockExecuted = false;
						System.out.println("Variable not found whilst tring to DV(" + param1 + ")");
						currentInterpreter.skipBlock();
					}
					return;

				case CMD_ID_ELSE:

					// O does not change lastBlockExecuted itself, so a second O after the same
					// test makes the same choice.
					if (currentInterpreter.lastBlockExecuted == false) {
						currentInterpreter.blockCount++;
						currentInterpreter.emit(outputStream, TemplateInterpreter.BLOCK_TERMINATORLIST);
						currentInterpreter.blockCount--;
					} else currentInterpreter.skipBlock();
					return;

				case CMD_ID_BLOCK:

					// The variable indent is raised and lowered around the nested emit; the two
					// calls must stay paired so the indent returns to its level before the block.
					currentInterpreter.variables.incrementIndent();
					currentInterpreter.blockCount++;
					currentInterpreter.emit(outputStream, TemplateInterpreter.BLOCK_TERMINATORLIST);
					currentInterpreter.blockCount--;
					currentInterpreter.variables.decrementIndent();
					return;

				case CMD_ID_EBLOCK:

					// The block's subject is getObject(param1) on the current TemplateSubject,
					// pushed even when that lookup returns null. Push and pop are guarded by the
					// same test, so the stack stays balanced. With any other subject, the block
					// runs under the unchanged subject.
					currentInterpreter.blockCount++;
					Object asub = null;
					if (currentsubject != null) asub = currentsubject.getObject(param1);
					if (currentsubject != null) currentInterpreter.pushSubject(asub);
					currentInterpreter.emit(outputStream, TemplateInterpreter.BLOCK_TERMINATORLIST);
					currentInterpreter.blockCount--;
					if (currentsubject != null) currentInterpreter.popSubject();
					return;

				case CMD_ID_PRINTVAR:

					try {
						// Writes the variable's toString. An undefined variable is logged and
						// nothing is written.
						outputStream.write(currentInterpreter.variables.getVariable(param1).toString());
					} catch (VariableException e) {
						System.out.println("Variable not found whilst tring to PV(" + param1 + ")");
					}
					return;

				case CMD_ID_TESTTRUE:

					if (currentsubject != null) {
						// The test comes from testItem(param1). When the subject is not a
						// TemplateSubject, the block is skipped and lastBlockExecuted is false, so
						// a following O runs.
						Test = currentsubject.testItem(param1);
						if (Test) {
							currentInterpreter.lastBlockExecuted = true;
							currentInterpreter.blockCount++;
							currentInterpreter.emit(outputStream, TemplateInterpreter.BLOCK_TERMINATORLIST);
							currentInterpreter.blockCount--;
						} else {
							currentInterpreter.lastBlockExecuted = false;
							currentInterpreter.skipBlock();
						}
					} else {
						currentInterpreter.lastBlockExecuted = false;
						System.out.println("Skipping block as current subject is not a template subject");
						currentInterpreter.skipBlock();
					}
					return;

				case CMD_ID_TESTFALSE:

					if (currentsubject != null) {
						// Same as T with the result inverted: the block runs when testItem returns
						// false.
						Test = currentsubject.testItem(param1);
						if (!Test) {
							currentInterpreter.lastBlockExecuted = true;
							currentInterpreter.blockCount++;
							currentInterpreter.emit(outputStream, TemplateInterpreter.BLOCK_TERMINATORLIST);
							currentInterpreter.blockCount--;
						} else {
							currentInterpreter.lastBlockExecuted = false;
							currentInterpreter.skipBlock();
						}
					} else {
						currentInterpreter.lastBlockExecuted = false;
						System.out.println("Skipping block as current subject is not a template subject");
						currentInterpreter.skipBlock();
					}
					return;

				case CMD_ID_ASSIGNI:

					// AI stores the current loop count and Ai stores one less. A count of 3 gives
					// AI the value 3 and Ai the value 2.
					Integer ints = new Integer(currentInterpreter.variables.getLoopCount());
					currentInterpreter.variables.newVariable(param1, ints);
					return;

				case CMD_ID_ASSIGNi:

					int loopCount = currentInterpreter.variables.getLoopCount() - 1;
					Integer inti = new Integer(loopCount);
					currentInterpreter.variables.newVariable(param1, inti);
					return;

				case CMD_ID_ASSIGNVAR:

					// Stores the current subject itself under param1. With exactly one parameter,
					// that parameter is parsed as an int index into an array variable. A
					// non-numeric index throws NumberFormatException, which the IOException
					// handler below does not catch.
					if (command.hasParameters()) {
						if (command.getParameterCount() == 1) {
							int index = Integer.parseInt(command.getParameter(1));
							currentInterpreter.variables.newArrayVariable(param1, currentSubObj, index);
						} else {
							System.out.println("Variable " + param1 + " cannot be assigned as it has multiple parameters");
						}
					} else currentInterpreter.variables.newVariable(param1, currentSubObj);
					return;

				case CMD_ID_NULLVAR:

					// Sets the variable to null without removing it. updateVariable raises
					// VariableException for an undefined name, and that is only logged.
					try {
						if (command.hasParameters()) {
							if (command.getParameterCount() == 1) {
								int index = Integer.parseInt(command.getParameter(1));
								currentInterpreter.variables.updateArrayVariable(param1, null, index);
							} else {
								System.out.println("Variable " + param1 + " cannot be assigned as it has multiple paramaters");
							}
						} else currentInterpreter.variables.updateVariable(param1, null);
					} catch (VariableException e) {
						System.out.println("Variable not found whilst tring to AN(" + param1 + ")");
					}

					return;

				case CMD_ID_VARREF:

					// With more than one parameter, object stays null and the block still runs
					// under a null subject. On VariableException nothing is pushed and the block
					// is skipped, so the pop is only reached after a push.
					Object object = null;
					try {
						if (!command.hasParameters()) object = currentInterpreter.variables.getVariable(param1);
						else {
							if (command.getParameterCount() == 1) {
								int index = Integer.parseInt(command.getParameter(1));
								object = currentInterpreter.variables.getArrayVariable(param1, index);
							} else
								System.out.println("Variable " + param1 + " cannot be referenced as it has multiple paramaters");
						}

						currentInterpreter.pushSubject(object);
						currentInterpreter.blockCount++;
						currentInterpreter.emit(outputStream, TemplateInterpreter.BLOCK_TERMINATORLIST);
						currentInterpreter.blockCount--;
						currentInterpreter.popSubject();

					} catch (VariableException e) {
						System.out.println("Variable not found whilst tring to R(" + param1 + ")");
						currentInterpreter.skipBlock();
					}
					return;

				case CMD_ID_DEFROUTINE:

					// scanBlock captures the block text without running it. That text is stored
					// under param1 and replayed by X.
					CharArrayWriter routine = currentInterpreter.scanBlock();
					currentInterpreter.routines.insertRoutine(routine, param1);
					return;

				case CMD_ID_EXECROUTINE:

					// The stored routine text becomes the interpreter's input for the nested emit.
					// popInputStream then restores the template input that was being read before.
					CharArrayReader routine2 = currentInterpreter.routines.getRoutine(param1);
					currentInterpreter.pushInputStream(new PushbackReader(routine2));
					currentInterpreter.blockCount++;
					currentInterpreter.emit(outputStream, TemplateInterpreter.BLOCK_TERMINATORLIST);
					currentInterpreter.blockCount--;
					currentInterpreter.popInputStream();
					return;

				case CMD_ID_NONULLLOOP:
					// Same as the null loop, but null items are skipped
					strlist = true;
				case CMD_ID_NULLLOOP:

					// scanLoop splits the loop text into a main body, a first section, an end
					// section and a not-first section, and returns flags telling which optional
					// sections exist. executeLoop tests bit 0x2 for first, 0x4 for not-first and
					// 0x8 for end.
					CharArrayWriter loop = new CharArrayWriter();
					CharArrayWriter notfirst = new CharArrayWriter();
					CharArrayWriter first = new CharArrayWriter();
					CharArrayWriter atend = new CharArrayWriter();

					int flags = currentInterpreter.scanLoop(loop, first, atend, notfirst);

					// The readers are built once and reset by executeLoop before each pass, so the
					// same captured text is replayed for every item.
					CharArrayReader loopbody = new CharArrayReader(loop.toCharArray());
					CharArrayReader firstbody = new CharArrayReader(first.toCharArray());
					CharArrayReader notfirstbody = new CharArrayReader(notfirst.toCharArray());
					CharArrayReader atendbody = new CharArrayReader(atend.toCharArray());

					int counter = 0;

					// The loop runs only with a TemplateSubject. Otherwise scanLoop has still
					// consumed the loop text, but nothing is written.
					if (currentsubject != null) {
						TemplateSubject var = currentsubject;
						int count = 0;

						Iterator loopvar = var.getIterator(param1).iterator();
						// newLoopCount and releaseLoopCount bracket the whole loop, and
						// incrementLoopCount runs before each item, so AI and Ai see a per-item
						// count.
						currentInterpreter.variables.newLoopCount();

						Object last = null;
						while (loopvar.hasNext()) {
							currentInterpreter.variables.incrementLoopCount();
							rsubject = loopvar.next();
							last = rsubject;
							// In G mode a null item skips executeLoop but counter still advances.
							// For the items [null, "a"], the null at counter 0 is skipped and "a"
							// runs at counter 1, so it gets the not-first section rather than the
							// first section.
							if (strlist == false) {
								executeLoop(rsubject, loopbody, firstbody, notfirstbody, atendbody, flags, counter, outputStream);
							} else {
								if (rsubject != null) executeLoop(rsubject, loopbody, firstbody, notfirstbody, atendbody, flags, counter, outputStream);
							}
							counter++;
						}

						// The extra pass with count -1 runs only the end section, if one exists,
						// with the last item as subject. With an empty iterator, last is null, so
						// F runs the end section under a null subject and G skips it.
						count = -1;
						rsubject = last;
						// We only execute the end section
						if (strlist == false) executeLoop(rsubject, loopbody, firstbody, notfirstbody, atendbody, flags, count, outputStream);
						else if (rsubject != null) executeLoop(rsubject, loopbody, firstbody, notfirstbody, atendbody, flags, count, outputStream);
						currentInterpreter.variables.releaseLoopCount();
					}
					return;

				case CMD_ID_REFLECT:

					Object subject = null;

					if (param1 != null) {
						// With param1 set, the named class is loaded through this class's loader
						// and wrapped in a ClassHelper. If loading fails, the stack trace is
						// printed and the block is skipped.
						ClassLoader cl = this.getClass().getClassLoader();
						Class newclass = null;
						try {
							newclass = cl.loadClass(param1);
						} catch (ClassNotFoundException e) {
							e.printStackTrace();
							currentInterpreter.skipBlock();
							return;
						}
						subject = new ClassHelper(newclass);
					} else {
						// Without param1, the interpreter's current subject is wrapped in a helper
						// chosen by its type. Properties is tested before Map because Properties
						// is itself a Map. An AccessibleObject that is neither a Constructor nor a
						// Method, such as a Field, leaves subject null.
						Object currentsubj = currentInterpreter.getCurrentSubjectasObj();
						if (currentsubj instanceof java.lang.Class) {
							subject = new ClassHelper((Class)currentsubj);
						} else if (currentsubj instanceof java.lang.Package) {
							subject = new PackageHelper((Package)currentsubj);
						} else if (currentsubj instanceof AccessibleObject) {
							if (currentsubj instanceof java.lang.reflect.Constructor) {
								subject = new ConstructorHelper((Constructor)currentsubj);
							} else if (currentsubj instanceof java.lang.reflect.Method) {
								subject = new MethodHelper((Method)currentsubj);
							} else if (currentsubj instanceof java.lang.reflect.Constructor) {
								subject = new ConstructorHelper((Constructor)currentsubj);
							} else if (currentsubj instanceof java.lang.reflect.Constructor) {
								subject = new ConstructorHelper((Constructor)currentsubj);
							}
						} else if (currentsubj instanceof Properties) {
							subject = new PropertyHelper((Properties)currentsubj);
						} else if (currentsubj instanceof Map) {
							subject = newMapHelper(currentsubj);
						} else {
							subject = new ObjectHelper(currentsubj);
						}
					}
					// Here the subject is popped before blockCount is lowered, the reverse of
					// other cases; both are still restored once the block ends.
					currentInterpreter.pushSubject(subject);
					currentInterpreter.blockCount++;
					currentInterpreter.emit(outputStream, TemplateInterpreter.BLOCK_TERMINATORLIST);
					currentInterpreter.popSubject();
					currentInterpreter.blockCount--;
					return;

				case CMD_ID_QUOTE:
					// The quoting modifier is on only while the block is emitted. A writer that is
					// not a ModifiableWriter gets the block unchanged.
					if (outputStream instanceof ModifiableWriter) {
						ModifiableWriter writer = (ModifiableWriter) outputStream;
						writer.enableModifier(QuotedModifier.class);
						currentInterpreter.emit(outputStream, TemplateInterpreter.BLOCK_TERMINATORLIST);
						writer.disableModifier(QuotedModifier.class);
					} else {
						currentInterpreter.emit(outputStream, TemplateInterpreter.BLOCK_TERMINATORLIST);
					}
					return;

				case CMD_ID_CDATA:
					// Works like Q, but switches the CDATA modifier on for the block instead of
					// the quoting modifier.
					if (outputStream instanceof ModifiableWriter) {
						ModifiableWriter writer = (ModifiableWriter) outputStream;
						writer.enableModifier(CDATAModifier.class);
						currentInterpreter.emit(outputStream, TemplateInterpreter.BLOCK_TERMINATORLIST);
						writer.disableModifier(CDATAModifier.class);
					} else {
						currentInterpreter.emit(outputStream, TemplateInterpreter.BLOCK_TERMINATORLIST);
					}
					return;

				case CMD_ID_PRINTMETHOD:

					try {
						Class c = null;
						String methodname = null;
						// Without a dot, the method is looked up on the subject's runtime class.
						// With a dot, the text is split at the first dot: "Util.format" loads
						// class "Util" and looks for method "format".
						if (param1.indexOf('.') == -1) {
							c = currentSubjectasobj.getClass();
							methodname = param1;
						} else {
							String classname = param1.substring(0, param1.indexOf('.'));
							methodname = param1.substring(param1.indexOf('.') + 1);
							ClassLoader cl = this.getClass().getClassLoader();
							c = cl.loadClass(classname);
						}

						// Arguments come from the command's parameters. The word outputstream
						// passes the writer itself and stops the return value from being printed.
						// Quoted text passes the text without its quotes, so "\"abc\"" becomes
						// abc. Anything else is looked up as a variable, and an unknown name falls
						// back to the raw parameter text.
						Object args[] = new Object[command.getParameterCount()];
						Class argt[] = new Class[command.getParameterCount()];

						boolean removewriter = false;

						for (int i = 0; i < command.getParameterCount(); i++) {
							try {
								String var = command.getParameter(i);
								var = var.trim();
								if (var.equals("outputstream")) {
									args[i] = outputStream;
									removewriter = true;
								} else if (var.startsWith("\"") && var.endsWith("\"")) {
									args[i] = var.substring(1, var.length() - 1);
								} else {
									args[i] = currentInterpreter.variables.getVariable(var);
								}
							} catch (VariableException e) {
								System.out.println("Parameter " + command.getParameter(i) + " is not a variable therefore useing it as a string");
								args[i] = command.getParameter(i);
							}
						}

						for (int i = 0; i < args.length; i++) {
							// Parameter types are the arguments' runtime classes, with Object for
							// null. getDeclaredMethod needs an exact match among methods declared
							// on c itself, so inherited methods and methods declared with
							// supertype or primitive parameters are not found.
							argt[i] = (args[i] != null) ? args[i].getClass() : Object.class;
						}

						Method m = c.getDeclaredMethod(methodname, argt);

						Object returned = null;
						// A static method is invoked with a null receiver; otherwise the current
						// subject is the receiver.
						if (Modifier.isStatic(m.getModifiers())) returned = m.invoke(null, args);
						else returned = m.invoke(currentSubjectasobj, args);
						// When the writer was not passed in, the result's toString is written, or
						// the text null for a null result.
						if (removewriter == false) {
							if (returned != null) outputStream.write(returned.toString()); else outputStream.write("null");
						}

					} catch (IllegalAccessException e) {
						e.printStackTrace();
					} catch (NoSuchMethodException e) {
						e.printStackTrace();
					} catch (InvocationTargetException e) {
						e.printStackTrace();
					} catch (ClassNotFoundException e) {
						e.printStackTrace();
					}
					return;

				case CMD_ID_EXECMETHOD:
					// The method result, which is null after any reflection failure, becomes the
					// subject of the enclosed block.
					Object result = executeMethod(param1, currentSubjectasobj, command, currentInterpreter);
					currentInterpreter.blockCount++;
					currentInterpreter.pushSubject(result);
					currentInterpreter.emit(outputStream, TemplateInterpreter.BLOCK_TERMINATORLIST);
					currentInterpreter.blockCount--;
					currentInterpreter.popSubject();
					return;

				case CMD_ID_TESTMTRUE:

					// parseObjectBoolean turns the result into the test value, so a null result or
					// one of an unexpected type skips the block.
					result = executeMethod(param1, currentSubjectasobj, command, currentInterpreter);
					Test = parseObjectBoolean(result);
					if (Test) {
						currentInterpreter.lastBlockExecuted = true;
						currentInterpreter.blockCount++;
						currentInterpreter.emit(outputStream, TemplateInterpreter.BLOCK_TERMINATORLIST);
						currentInterpreter.blockCount--;
					} else {
						currentInterpreter.lastBlockExecuted = false;
						currentInterpreter.skipBlock();
					}
					return;

				case CMD_ID_TESTMFALSE:

					result = executeMethod(param1, currentSubjectasobj, command, currentInterpreter);
					Test = parseObjectBoolean(result);
					if (!Test) {
						currentInterpreter.lastBlockExecuted = true;
						currentInterpreter.blockCount++;
						currentInterpreter.emit(outputStream, TemplateInterpreter.BLOCK_TERMINATORLIST);
						currentInterpreter.blockCount--;
					} else {
						currentInterpreter.lastBlockExecuted = false;
						currentInterpreter.skipBlock();
					}
					return;

				case CMD_ID_EVALUATE:

					// The block text is scanned, not emitted, and passed to the evaluator. The
					// result is pushed onto the subject stack, and this case does not pop it.
					CharArrayWriter expr = currentInterpreter.scanBlock();
					ExpressionEvaluator eveval = new ExpressionEvaluator();
					String text = expr.toString();
					Object returned = eveval.evaluate(text);
					currentInterpreter.pushSubject(returned);

				}

			} catch (IOException i) {
				// Only IOException is caught; it prints a stack trace and dumps the interpreter
				// status. Other exceptions from the cases reach the caller.
				i.printStackTrace();
				currentInterpreter.dumpStatus();
			}

	}

	/**
	 * Casts the subject to Map and wraps it; the caller has already checked that it is a Map.
	 */
	private MapHelper newMapHelper(Object currentsubj) {
		return new MapHelper((Map) currentsubj);
	}

	/**
	 * Runs one loop pass under the given subject, choosing at most one section. count 0 with flag
	 * 0x2 runs the first section, count above 0 with 0x4 runs the not-first section, and count -1
	 * with 0x8 runs the end section. Any other count except -1 runs the main body. With flags 0x6,
	 * count 0 runs first, count 2 runs not-first, the main body never runs, and count -1 runs
	 * nothing.
	 */
	public void executeLoop(Object subject, CharArrayReader body, CharArrayReader firstbody, CharArrayReader notfirstbody, CharArrayReader atendbody, int flags, int count, Writer o) throws IOException {
		TemplateInterpreter currentinterp = getInterpreter();
		currentinterp.pushSubject(subject);

		// Determine Position in Loop and Permissions

		if (((count == 0) && ((flags & 0x0002) > 0))) {
			firstbody.reset();
			// Each section is reset to its start and pushed as the input for emit, with room for
			// 100 pushed-back characters, then popped so the template input resumes.
			currentinterp.pushInputStream(new PushbackReader(firstbody, 100));
			// Now need to process all the characters for the loop as a pseudo new block
			currentinterp.emit(o, TemplateInterpreter.BLOCK_TERMINATORLIST);
			currentinterp.popInputStream();
		} else if ((count > 0) && ((flags & 0x0004) > 0)) {
			notfirstbody.reset();
			currentinterp.pushInputStream(new PushbackReader(notfirstbody, 100));
			// Now need to process all the characters for the loop as a pseudo new block
			currentinterp.emit(o, TemplateInterpreter.BLOCK_TERMINATORLIST);
			currentinterp.popInputStream();
		} else if (((count == -1) && ((flags & 0x0008) > 0))) {
			atendbody.reset();
			currentinterp.pushInputStream(new PushbackReader(atendbody, 100));
			// Now need to process all the characters for the loop as a pseudo new block
			currentinterp.emit(o, TemplateInterpreter.BLOCK_TERMINATORLIST);
			currentinterp.popInputStream();
		} else if (count != -1) {
			body.reset();
			currentinterp.pushInputStream(new PushbackReader(body, 100));
			// Now need to process all the characters for the loop as a pseudo new block
			currentinterp.emit(o, TemplateInterpreter.BLOCK_TERMINATORLIST);
			currentinterp.popInputStream();
		}
		// The pop matches the push above even when no section ran.
		currentinterp.popSubject();

	}

	/**
	 * Resolves and invokes the method the same way as PM, but without the outputstream keyword.
	 * Each argument must be non-null, since getClass is called on it directly. Reflection failures
	 * print a stack trace and return null.
	 */
	public Object executeMethod(String methodname, Object currentSubObj, Command command, TemplateInterpreter currentInterpreter) {

		Object result = null;

		try {
			Class c = null;

			if (methodname.indexOf('.') == -1) {
				c = currentSubObj.getClass();
			} else {
				String classname = methodname.substring(0, methodname.indexOf('.'));
				// From here on, methodname holds only the part after the first dot.
				methodname = methodname.substring(methodname.indexOf('.') + 1);
				ClassLoader cl = this.getClass().getClassLoader();
				c = cl.loadClass(classname);
			}

			Object args[] = new Object[command.getParameterCount()];
			Class argt[] = new Class[command.getParameterCount()];

			for (int i = 0; i < command.getParameterCount(); i++) {
				try {
					String var = command.getParameter(i);
					var = var.trim();
					if (var.startsWith("\"") && var.endsWith("\"")) {
						args[i] = var.substring(1, var.length() - 1);
					} else {
						args[i] = currentInterpreter.variables.getVariable(var);
					}
				} catch (VariableException e) {
					System.out.println("Parameter " + command.getParameter(i) + " is not a variable therefore using it as a string");
					args[i] = command.getParameter(i);
				}
			}

			for (int i = 0; i < args.length; i++) {
				argt[i] = args[i].getClass();
			}

			Method m = c.getDeclaredMethod(methodname, argt);

			if (Modifier.isStatic(m.getModifiers())) result = m.invoke(null, args);
			else result = m.invoke(currentSubObj, args);

		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * Only Boolean true, Integer 1 and the string "true" in any case give true. Integer 0 and the
	 * string "false" give false quietly. Any other integer, string or object, and null, give false
	 * with a console message. For example "TRUE" gives true and 2 gives false.
	 */
	public boolean parseObjectBoolean(Object obj) {

		boolean result = false;

		if (obj != null) {

			if (obj instanceof Boolean) {
				result = ((Boolean) obj).booleanValue();
			} else if (obj instanceof Integer) {
				switch (((Integer) obj).intValue()) {
					case 0:
						result = false;
						break;
					case 1:
						result = true;
						break;
					default:
						System.out.println("Execute method returned an integer value " + obj + " for use in a test method that did not return a boolean result, assumeing false");
						result = false;
						break;
				}
			} else if (obj instanceof String) {
				String strresult = (String) obj;
				if (strresult.equalsIgnoreCase("true")) {
					result = true;
				} else if (strresult.equalsIgnoreCase("false")) {
					result = false;
				} else {
					System.out.println("Execute method returned a String value " + obj + " for use in a test method that did not return a boolean result, assumeing false");
					result = false;
				}
			} else {
				System.out.println("Execute method returned an object with the value " + obj + " for use in a test method that did not return a boolean result, assumeing true");
				result = false;
			}
		} else {
			System.out.println("Execute method returned a null object for use in a test method that did not return a boolean result, assumeing false");
			result = false;
		}

		return result;
	}

}
