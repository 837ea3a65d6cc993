package com.belravan.template;

import com.belravan.template.io.CDATAModifier;
import com.belravan.template.io.IndentModifier;
import com.belravan.template.io.ModifiableWriter;
import com.belravan.template.io.QuotedModifier;

import java.io.BufferedReader;
import java.io.CharArrayWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PushbackReader;
import java.io.Reader;
import java.io.Writer;
import java.util.Arrays;
import java.util.EmptyStackException;
import java.util.Stack;

/**
 * This class is responsible for all kinds of template processing. This class has an
 * overall linear flow through the main loop, reading commands, selectors, parameters
 * and blocks from a stack of input streams.
 */
public class TemplateInterpreter {
/*----------------------------------------------------------------------------*/
	private static final int EOF = -1, COMMAND = '%', 
							 COMMAND_LENGTH = 2, SELECTOR_LENGTH = 64,
							 PARAMETER_LENGTH = 64;
	/**
	 * Each terminator list is filled in the static block below; the selector list holds ')', the
	 * same character that ends a parameter.
	 */
	private static final char[] SELECTOR_TERMINATORLIST = new char[1];
	private static final char SELECTOR_START = '(';
	private static final char[] PARAMETER_TERMINATORLIST = new char[1];
	private static final char PARAMETER_TERMINATOR = ')',
							  PARAMETER_START = '(';
	private static final char PARAMETER_BLOCK_TERMINATOR=')',
							  PARAMETER_BLOCK_START = '(';
	public static final char[] BLOCK_TERMINATORLIST = new char[1];
	private static final char BLOCK_TERMINATOR = ']',
							  BLOCK_START = '[';
	private static final char[] ALL_TERMINATROS = new char[2];
	/**
	 * Bit flags, so scanLoop can OR them into one result; a loop with a first block returns
	 * LOOP_LOOP|LOOP_FIRST = 3.
	 */
	public static final int LOOP_LOOP=1, LOOP_FIRST=2, LOOP_SUB=4, LOOP_LAST=8;

	static {
		SELECTOR_TERMINATORLIST[0] = PARAMETER_TERMINATOR;
		PARAMETER_TERMINATORLIST[0] = PARAMETER_TERMINATOR;
		BLOCK_TERMINATORLIST[0] =  BLOCK_TERMINATOR;
		ALL_TERMINATROS[0] = PARAMETER_TERMINATOR;
		ALL_TERMINATROS[1] = BLOCK_TERMINATOR;	
	}
	public Stack<Reader> inputStreamStack;
	private Stack<Writer> selectorStreamStack = new Stack<Writer>();
	private Stack<Object> subjectStack;
	private Stack<Command>commandStack;
	private Stack<Writer> parameterStreamStack = new Stack<Writer>();
	public CommandProcessor[] commandProcessors;
	public VariableManager variables;
	/**
	 * This is the routine manager that is used by this interpreter
	 */
	public RoutineManager routines;
	/**
	 * This is used to stop the emit routine outputing end of line
	 * characters. 
	 */
	public boolean ExplicitEOL;
	public String currentCommandName;
	public int blockCount;
	public boolean lastBlockExecuted;
	/**
	 * set whilst the parameters of a command are being read
	 */
	public boolean processingParameters;
	public Writer currentOutputStream;
/*----------------------------------------------------------------------------*/
	
	/**
	 * Default constructor. Reset the various text information and also set up the
	 * variable manager and register itself with the manager
	 */
	public TemplateInterpreter() {
		commandStack = new Stack<Command>();
		variables = new VariableManager(this);
		routines = new RoutineManager();
		commandProcessors = new CommandProcessor[2];
		commandProcessors[0] = new SimpleCommandProcessor(this);
		commandProcessors[1] = new ComplexCommandProcessor(this);
		this.ExplicitEOL = true;
		subjectStack = new Stack<Object>();
		inputStreamStack = new Stack<Reader>();
	}
	
	
	/**
	 * Take the input stream applying the template to it and then transform this using the subject to the 
	 * output stream.
	 * @param input
	 * @param output
	 * @param subject
	 */
	public void apply(InputStream input, Writer output, TemplateSubject subject) {
		try {
			InputStreamReader inputReader;
			BufferedReader bufferReader;
			PushbackReader pushBackReader;
			subjectStack.push(subject);
			ModifiableWriter mainModifier = new ModifiableWriter(output);
			mainModifier.addModifier(new QuotedModifier(variables,true));
			mainModifier.addModifier(new IndentModifier(variables,true));
			mainModifier.addModifier(new CDATAModifier());
			currentOutputStream = mainModifier;
			inputReader = new InputStreamReader(input);
			bufferReader = new BufferedReader(inputReader);
			// The pushback capacity bounds how much text can be unread at once, such as the
			// buffered parameter text in processCommand; unreading more than 10000 characters
			// throws an IOException.
			pushBackReader = new PushbackReader(bufferReader,10000);
			pushInputStream(pushBackReader);

			// An empty terminator list makes emit run until the end of the input.
			emit(mainModifier,new char[0]);
			mainModifier.flush();
			mainModifier.close();
		} catch (IOException exp) {
			exp.printStackTrace();
		}
	}


	/**
	 * This is the main routine where all kinds of processing is done on input and
	 * the end result is written to the output writer. 
	 * Support the stack approach for dealing with command nesting as well as 
	 * nested selectors and parameters as well as parameters within parameters (for inline
	 * nesting of templates).
	 * @param commandStream
	 * @param extraTerminators characters that end this emit when found outside a command
	 * @throws IOException
	 */
	public void emit(Writer commandStream, char[] extraTerminators) throws IOException {
		boolean testSimple;
		int pos;
		int ch;
		int end;
		boolean readCommand;

		pos=0;
		end = 1;
		// Literal text is copied to commandStream; a '%' starts a command whose name is read here
		// and handed to processCommand.
		while ((ch = this.getInputStream().read()) != EOF) {
			if (ch == COMMAND) {
				// Found a comand so we now have o get into processing
				readCommand = false;
				testSimple = false;
				pos=0;
				end = 1;
				char[] timesInput = new char[2];
				ch = this.getInputStream().read();
				timesInput[pos] = (char)ch;
				pos++;
				// A single character that some processor supports as a simple command ends the
				// name at once, with nothing more read.
				testSimple = this.testSimpleCommand((char)ch);
				
				if (!testSimple) {					
					while (!readCommand) {
						ch = this.getInputStream().read();
						// The name ends at '(', '[', a space, a line break or the end of input; that
						// character is not stored, but pos still counts it.
						if (ch == EOF || ch == SELECTOR_START || ch == BLOCK_START || ch == ' ' || ch == '\n' || ch == '\r') {
							readCommand = true;
						} else {
							// Grow the buffer when full, so names of any length fit.
							if (pos > (timesInput.length -1)) {
								char[] largerInput = new char[pos+2];
								System.arraycopy(timesInput, 0,largerInput,0, timesInput.length);
								timesInput = largerInput;
							}
							timesInput[pos] = (char)ch;
						}
						pos++;
					}
				}  else {
					testSimple = true;
				}
				// Drops the counted terminator: for "%if(", pos reaches 3 and end is 2, giving
				// "if".
				end = pos-1;
				char[] corectSizedWord;
				if (testSimple) {
					/* a simple command has been found so process this as such */
					corectSizedWord = new char[pos];
					// A simple command name is just the one character, so pos and end are both 1.
					end = pos;
					System.arraycopy(timesInput, 0, corectSizedWord, 0, end);
				} else {
					corectSizedWord = new char[end];
					System.arraycopy(timesInput, 0, corectSizedWord, 0, end);
					//- Move the read position back 1 so that can process the selector or not
					if (ch != EOF) {
						this.getInputStream().unread(ch);
					}
				}
				currentCommandName = new String(corectSizedWord);
				processCommand(testSimple,commandStream);
			} else {

				// Terminators are only checked in literal text; a ')' or ']' inside a command is
				// read by that command. The terminator is consumed and not written.
				if (this.containsChar(extraTerminators, (char)ch)) {
					return;
				}
				if (this.ExplicitEOL && (ch == '\n' || ch == '\r')) {	
					//- ignore these characters if ExplicitEOL is set.
				} else {
					commandStream.write(ch);					
				}
			}
		}
	}
	
	
	
	
	
	/**
	 * Check to see if the character array does contain this character
	 * @param input - input array of characters
	 * @param ch - character we are searching for
	 * @return true if present / false otherwise
	 */
	private boolean containsChar(char[] input, char ch) {
		boolean result;
		
		result = false;
		
		for (int index=0;index<input.length;index++) {
			if (input[index] == ch) {
				result = true;
				break;
			}
		}
		return(result);
	}
	
	
	
	
	
	/** 
	 * Clean up the routine by calling the finalize routine on the class
	 * although this is not guaranteed 
	 */
	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		try {
			/* we are finished */
			this.selectorStreamStack.clear();
			this.getInputStream().close();
		} catch (IOException ioExp) {
			System.out.println("IOException caught whilst finalized was on "+this.getClass().getName());
			System.out.println(ioExp);
		}
	}

	
	
	
	/**
	 * Look for the first command processor that can process this simple request
	 * and then use that command processor to process the command
	 */
	public void processSimpleCommand(Writer outputStream) {
		CommandType commandType;
		
		// Only the first processor that supports the command runs it.
		for (int index=0;index<commandProcessors.length;index++) {
			commandType = commandProcessors[index].supportCommand(currentCommandName, false, false,getCurrentCommand().hasParameters());
			if (commandType != null) {
				this.getCurrentCommand().setCommandType(commandType);
				commandProcessors[index].executeCommand(this.getCurrentCommand(),outputStream);
				break;
			}
		}
	}
	
	
	
	
	/**
	 * look for the command processors taht can process this kind of request and then
	 * process the command
	 * @param outputStream
	 * @param withSelector
	 * @param withBlock
	 */
	public void processComplexCommand(Writer outputStream,boolean withSelector, boolean withBlock) {
		CommandType commandType;
		
		// There is no break here, so every processor that reports support runs the command.
		for (int index=0;index<commandProcessors.length;index++) {
			commandType = commandProcessors[index].supportCommand(currentCommandName, withSelector,withBlock,this.getCurrentCommand().hasParameters());
			if (commandType != null) {
				this.getCurrentCommand().setCommandType(commandType);
				if (withSelector) {
					/* provide the selector statement if this has been set */
					commandProcessors[index].executeCommand(this.getCurrentCommand(),this.getCurrentSelectorStream().toString(),null,outputStream,this.subjectStack.peek());
				} else {
					commandProcessors[index].executeCommand(this.getCurrentCommand(),null, null,outputStream,this.subjectStack.peek());
				}
			}
		}
	}
	
	
	
	
	/**
	 * Create a new selector stream that can be populated with selector specific data and
	 * then manipulated by the command processor that will use this information
	 * @return CharArrayWriter used to build up selector text
	 */
	public CharArrayWriter newSelectorStream() {
		CharArrayWriter newSelectStream;
		
		newSelectStream = new CharArrayWriter(SELECTOR_LENGTH);
		selectorStreamStack.push(newSelectStream);
		return(newSelectStream);
	}
	
	
	
	
	/**
	 * Get the selector stream that is currently being processed
	 * @return CharArrayWriter used for the current selector
	 */
	public CharArrayWriter getCurrentSelectorStream() {
		CharArrayWriter result;
		try {
			result = (CharArrayWriter)selectorStreamStack.peek();
		} catch (EmptyStackException emptyStackExp) {
			emptyStackExp.printStackTrace();
			result = null;
		}
		return(result);
	}
	
	
	/**
	 * Remove the current selector stream from the stack
	 */
	public void removeCurrentSelectorStream() {
		try {
			selectorStreamStack.pop();		
		} catch (EmptyStackException emptyStackExp) {
			emptyStackExp.printStackTrace();
		}
	}
	
	

	/**
	 * Create a new parameter stream and add this to the list
	 * of current parameter streams. This is not a Param Block Stream
	 * @return CharArrayWriter used for this parameter
	 */
	public CharArrayWriter newParameterStream() {
		CharArrayWriter newSelectStream;
		
		newSelectStream = new CharArrayWriter(PARAMETER_LENGTH);
		parameterStreamStack.push(newSelectStream);
		return(newSelectStream);		
	}
	
	/**
	 * Get the most current parameter stream
	 * @return CharArrayWriter used the current parameter stream
	 */
	public CharArrayWriter getCurrentParameterStream() {
		CharArrayWriter result;
		try {
			result = (CharArrayWriter)parameterStreamStack.peek();
		} catch (EmptyStackException emptyStackExp) {
			emptyStackExp.printStackTrace();
			result = null;
		}
		return(result);
	}
	
	
	/**
	 * Remove the current parameter stream from the stack
	 */
	public void removeCurrentParameterStream() {
		try {
			parameterStreamStack.pop();		
		} catch (EmptyStackException emptyStackExp) {
			emptyStackExp.printStackTrace();
		}
	}
	
	
	
	/**
	 * Create a new command and add this to the stack of commands
	 */
	public Command newCommand() {
		Command command;
		
		command = new Command(this.currentCommandName);
		commandStack.push(command);
		return(command);
		
	}
	
	
	/**
	 * Return the current command being processed from the stack of commands
	 */
	public Command getCurrentCommand() {
		Command result;
		
		result = null;
		try {
			result = commandStack.peek();			
		} catch (EmptyStackException emptyStackExp) {
			emptyStackExp.printStackTrace();
			result = null;
		}
		return(result);
	}
	
	/**
	 * Get the last command that supports any kind of parameter statement
	 * @return Command that support parameter
	 */
	public Command getLastCommandThatSupportsParameters() {
		Command command;
		
		try {
			command = commandStack.peek();
			if (command != null && command.hasParameters()== false) {
				// Searches down from the top to the bottom; when none of the commands has
				// parameters, null is returned.
				for (int index=commandStack.size()-1;index>=0;index--) {
					command = commandStack.elementAt(index);
					if (command.hasParameters() == true) {
						break;
					}
					command = null;
				}
			}
		} catch (EmptyStackException emptyStackExp) {
			emptyStackExp.printStackTrace();
			command = null;
		}
		return(command);		
		
	}
	
	
	
	/**
	 * Remove the current Command from the stack
	 */
	public void removeCurrentCommand() {
		try {
			commandStack.pop();			
		} catch (EmptyStackException emptyStackExp) {			
			emptyStackExp.printStackTrace();
		}
	}
	
	
	
	
	/**
	 * Advance the input stream onto the part after the terminator 
	 * character you have sent. If the character is not found at all
	 * then EOF is reached.
	 * @param terminators
	 */
	public void advanceInputStream(char[] terminators) {
		// The matched terminator is consumed; an IOException also ends the advance quietly.
		int ch;
		boolean advance;
		
		try {
			advance=true;
			while (advance) {
				ch = this.getInputStream().read();
				if (ch == EOF) {
					advance = false;
				} else {
					for (int termIndex=0;termIndex<terminators.length;termIndex++) {
						if ((char)ch == terminators[termIndex]) {
							return;
						}
					}
				}
			}
		} catch (IOException ioExp) {
			System.out.println("IO Error caught whilst advancing the input stream on to character "+Arrays.toString(terminators));
		}
		System.out.println("Found a eof char so returning");
	}
	
	
	
	
	
	/**
	 * Search a list of command processors to see if a simple command
	 * is supported. If the command is not found then an appropriate
	 * result is set.
	 * @param testSimple
	 * @return boolean
	 */
	public boolean testSimpleCommand(char testSimple) {
		boolean result;
		CommandProcessor commandProcessor;
		
		result = false;
		for (int index=0;index<commandProcessors.length;index++) {
			commandProcessor = commandProcessors[index];
			// A simple command is a one-character name asked with no selector, block or
			// parameters.
			if (commandProcessor.supportCommand(String.valueOf(testSimple),false, false,false) != null) {
				result = true;
				break;
			}
		}
		return(result);
	}




	/**
	 * Process the command whose name has just been read, reading any selector,
	 * parameters and block start that follow it.
	 * @param testSimple
	 * @param commandStream
	 * @throws IOException
	 */
	public void processCommand(boolean testSimple,Writer commandStream) throws IOException {
		int ch, pos, selectCount;
		boolean nested, blockFound, selectorFound;
		char[] largerInput;
		char[] corectSizedWord, timesInput;
		
		selectorFound = false;
		// The command stays on top of the stack while it runs, so getCurrentCommand refers to it;
		// it is popped at the end of this method.
		newCommand();
		blockFound = false;
		if (testSimple) {
			/* a simple command has been found so process this as such */
			this.processSimpleCommand(commandStream);
		} else {
			selectCount = 0;
			// Only '(' or '[' leads to a processor call; any other character here is consumed and
			// the command does nothing.
			ch = getInputStream().read();
			if (ch == SELECTOR_START) {
				/* read the selector statement. Read until the END of selector
				 * statement is found or the START of a new BLOCK
				 */
				selectorFound = true;
				// The selector is run through emit, so commands inside it are expanded before the
				// processor sees the text.
				emit(this.newSelectorStream(),SELECTOR_TERMINATORLIST);
				while ((ch = this.getInputStream().read()) != EOF) {
					// After the selector, '[' opens a block and '(' starts a parameter; more
					// parameters may follow, one after another, before the block.
					if (ch == BLOCK_START) {
						blockFound = true;
						for (int index=0;index<selectCount;index++) {
							this.getInputStream().unread(' ');
						}
						break;
					} else if (ch == PARAMETER_START) {
						/* Get the parameters for this command */
						timesInput = new char[PARAMETER_LENGTH];
						pos = 0;
						nested = false;
						// Characters are buffered until ')', then pushed back and run through emit
						// so that commands in the parameter are expanded.
						while ((ch = this.getInputStream().read()) != EOF) {
							if (nested==false) {
								// The buffer grows in steps of PARAMETER_LENGTH; it must stay
								// within the pushback capacity set in apply.
								if (pos >= timesInput.length) {
									largerInput = new char[timesInput.length+PARAMETER_LENGTH];
									System.arraycopy(timesInput,0,largerInput,0,timesInput.length);
									timesInput = largerInput;
								}
								timesInput[pos] = (char)ch;
							}
							processingParameters = true;
							// A '(' inside the parameter is emitted straight away as a parameter
							// of its own; after that the buffer is not used.
							if (ch == PARAMETER_START) {
								nested = true;
								this.emit(this.newParameterStream(),PARAMETER_TERMINATORLIST);
								this.getCurrentCommand().addParameter(this.getCurrentParameterStream());
								this.removeCurrentParameterStream();
							} else if (ch == PARAMETER_TERMINATOR) {
								/* push the text read so far back so that it is processed as a parameter */
								if (nested==false) {
									corectSizedWord = new char[pos+1];
									System.arraycopy(timesInput, 0, corectSizedWord, 0, pos+1);
									this.getInputStream().unread(corectSizedWord);
									this.emit(this.newParameterStream(),PARAMETER_TERMINATORLIST);
									this.getCurrentCommand().addParameter(this.getCurrentParameterStream());
									this.removeCurrentParameterStream();
								}
								break;
							}
							processingParameters = false;
							pos++;
						}
					} else {
						// Any other character is pushed back for the caller; a ')' is consumed.
						if (ch != PARAMETER_TERMINATOR) {
							this.getInputStream().unread(ch);
							blockFound = false;
						}
						break;
					}
				}
				// Must come before the selector stream is removed, since the processor reads the
				// selector text from it.
				this.processComplexCommand(commandStream, selectorFound, blockFound);
				this.removeCurrentSelectorStream();					
			} else if (ch == BLOCK_START) {
				blockFound = true;
				this.processComplexCommand(commandStream, selectorFound, blockFound);				
			}
		}			
		this.removeCurrentCommand();
	}
	
	public TemplateSubject getCurrentSubjectasTS() {
		TemplateSubject result;
		Object item;

		try {
			item = subjectStack.peek();
			// Returns null for an empty stack, a null entry or a subject that is not a
			// TemplateSubject.
			if (item==null || (item instanceof TemplateSubject)==false) {
				result = null;
			} else {
				result = (TemplateSubject)item;
			}
		} catch (EmptyStackException emptyStackExp) {
			item=null;
			result = null;
		}
		return(result);				
	}

	
	
	
	/**
	 * Return the current subject that this search is taking place in
	 * @return
	 */
	public Object getCurrentSubjectasObj() {
		Object result;
		
		try {
			result = subjectStack.peek();
		} catch (EmptyStackException emptyStackExp) {
			result = null;
		}
		return(result);		
		
	}
	
	
	
	
	/**
	 * This push the subject on to the subject stack so that subsequent
	 * look ups are determined by the new subject
	 * @param subject
	 */
	public void pushSubject(Object subject) {
		subjectStack.push(subject);
	}
	
	
	
	
	/**
	 * Remove a subject from the subject stack to indicating that 
	 * we have finished searching on this particular level of 
	 * the hierarchy
	 */
	public void popSubject() {
		try {
			subjectStack.pop();
		}catch (EmptyStackException emptyStackExp) {
			emptyStackExp.printStackTrace();
		}
	}
	
	
	
	
	/**
	 * Move past the block statement that we are not interested in.
	 * We come in with the '[' character as being found and we leave with
	 * the input stream positioned after the ']' character
	 */
	public void skipBlock() throws IOException {
		int ch, brackets;
		
		brackets = 0;
		// The loop condition reads before testing the count, so one character past the closing ']'
		// is consumed; for "a[b]c]x" the stream is left at "x".
		while ((ch = this.getInputStream().read()) != EOF && brackets != -1) {
			if (ch == BLOCK_START) {
				brackets++;
			} 
			if (ch == BLOCK_TERMINATOR) {
				brackets--;				
			}
		}
		/* push back the character read past the terminator */
		if (ch != EOF) {
			this.getInputStream().unread(ch);
		}
	}
	
	
	
	
	/**
	 * This routine is used to scan a block of information and then pass this back into 
	 * this routine so that we can parse the information.
	 * @return
	 */
	public CharArrayWriter scanBlock() throws IOException {
		int ch, brackets;
		CharArrayWriter block;
		
		block = new CharArrayWriter();
		brackets = 0;
		// Nested brackets are kept in the block and the closing ']' is consumed but not written;
		// "x[y]z]rest" gives the block "x[y]z" and leaves the stream at "rest".
		while ((ch = this.getInputStream().read()) != EOF) {
			if (ch == BLOCK_START) {
				brackets++;
			} 
			if (ch == BLOCK_TERMINATOR) {
				brackets--;				
			}
			if (brackets == -1) {
				break;
			} else {
				block.write(ch);
			}
		}
		return(block);
	}

	
	/**
	 * This routine is used to scan a loop iteration that needs to be read from the input
	 * stream. This should be consistent to the scan block method in other ways
	 * @param throughout
	 * @param first
	 * @param last
	 * @param sub
	 * @return
	 */
	public int scanLoop(CharArrayWriter throughout, CharArrayWriter first, CharArrayWriter last, CharArrayWriter sub) throws IOException {
		int ch, brackets, mode, result, preSub;

		result = LOOP_LOOP;
		// Starts at 1 because the caller has already consumed the loop's '['.
		brackets = 1;
		preSub=0;
		mode = '0';
		while ((ch = this.getInputStream().read()) != EOF && brackets != 0) {
			if (ch == COMMAND) {
				// In the main part, "%1", "%L" and "%S" open the first, last and sub blocks; the
				// marker's text up to '[' is skipped. Inside those blocks, a '%' is kept as plain
				// text.
				if (mode == '0') {
					int ch1 = this.getInputStream().read();
					if (ch1 == '1') { 
						/* we have found the beginning of the first block here so skip
						 * into the main task now
						 */
						while((ch = this.getInputStream().read()) != BLOCK_START) {
							/* loop though this */
						}
						// preSub counts brackets inside the marked block, so its ']' returns to
						// the main part instead of ending the loop.
						preSub = 1;
						mode = '1';
						result |= LOOP_FIRST;
						continue;
					} else if (ch1 == 'L') {
						/* we have found the beginning of the last block here so skip
						 * into the main task now
						 */
						while((ch = this.getInputStream().read()) != BLOCK_START) {
							/* loop though this */
						}
						preSub = 1;							
						result |= LOOP_LAST;
						mode = 'L';
						continue;
					} else if (ch1 == 'S') {
						/* we have found the beginning of the sub block here so skip
						 * into the main task now
						 */
						while((ch = this.getInputStream().read()) != BLOCK_START) {
							/* loop though this */
						}
						preSub = 1;
						result |= LOOP_SUB;
						mode = 'S';							
						continue;
					} else {
						// Not a marker: both characters are pushed back, '%' last so it is read
						// first, and then written as plain text.
						this.getInputStream().unread((char)ch1);
						this.getInputStream().unread(COMMAND);
						ch = this.getInputStream().read();
					}
				}
			} else if (ch == BLOCK_START) {
				if (preSub != 0) {
					preSub++;
				} else {
					brackets++;
				}
			} else if (ch == BLOCK_TERMINATOR){
				if (preSub != 0) {
					preSub--;
					if (preSub == 0) {
						mode = 'B';
					}
				} else {
					brackets--;
				}
				// The loop's own closing ']' sets mode B, so it is not written to any buffer.
				if (brackets == 0) {
					mode = 'B';
				}
			} 
			switch (mode) {
				case '0' :
					throughout.write(ch);
					break;
				case '1' :
					first.write(ch);
					break;
				case 'B' : {
					/* block ended so skip an end of line that follows it */
					int next = this.getInputStream().read();
					// A CR, an LF or a CR LF pair is consumed; anything else except the end of
					// input is pushed back.
					if (next == '\r') {
						next = this.getInputStream().read();
					}
					if (next != '\n' && next != EOF) {
						this.getInputStream().unread(next);
					}
					mode = '0';
					break;
				}
				case 'L' :
					last.write(ch);
					break;
				case 'S' :
					sub.write(ch);
					break;
			}
		}
		// The loop condition reads one character past the end of the loop; push it back for the
		// caller.
		if (ch != EOF) {
			this.getInputStream().unread(ch);
		}
		return(result);
	}

	

	
	
	/**
	 * Return the current input stream from the top of the input stream stack
	 * @return
	 */
	public PushbackReader getInputStream() {
		// The cast needs every reader on the stack to be a PushbackReader; an empty stack throws
		// EmptyStackException, which is not caught here.
		return((PushbackReader)inputStreamStack.peek());
	}
	
	
	
	/**
	 * Add the input stream to the list of input readers in the stack
	 * @param reader
	 */
	public void pushInputStream(PushbackReader reader) {
		inputStreamStack.push(reader);
	}
	
	
	/**
	 * Move from one input stream back to the previous input stream.
	 */
	public void popInputStream() {
		try {
			inputStreamStack.pop();
		} catch (EmptyStackException e) {
			e.printStackTrace();
		}
	}




	/**
	 * print out all the status information that the interpreter 
	 * is currently holding
	 */
	public void dumpStatus() {		
		System.out.println("************Dumping Template Interpreter Status************");
		System.out.println("Command Processors");
		System.out.println(commandProcessors);
		System.out.println("Block Count "+blockCount);
		System.out.println("Last Block Executed "+lastBlockExecuted);
		System.out.println("Subject Stack");
		System.out.println(subjectStack);
		System.out.println("Command Stack");
		System.out.println(commandStack);
		System.out.println("Current command is "+currentCommandName);
		System.out.println("Selecter Stack");
		System.out.println(this.selectorStreamStack);
		System.out.println("Input Stream Stack");
		System.out.println(this.inputStreamStack);
		System.out.println("Output Stream");
		System.out.println(this.currentOutputStream);
		System.out.println("Routine Manager");
		System.out.println(this.routines);
		System.out.println("Variable Manager");
		System.out.println(this.variables);
		
		System.out.println("***********************************************************");
	}


	
}
