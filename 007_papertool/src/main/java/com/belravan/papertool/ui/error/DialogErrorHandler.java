/*
 * Shows errors as form dialogs whose title, formatted body and hyperlinked actions come from an
 * errormessages.xml file. That file is found in the bundle named by the error id's plugin part.
 * handleError resolves the message on the calling thread, then builds, sizes, centers and opens a
 * blocking dialog asynchronously on the default display. Each bundle's file is parsed by SAX into
 * a point-of-error map once and kept in an ErrorMessages cache. The actions named by link hrefs
 * are loaded by class name only when clicked. A missing message falls back to a verbatim one built
 * from the throwable or the error id.
 */
package com.belravan.papertool.ui.error;

import com.belravan.sdk.error.AbstractErrorHandler;
import com.belravan.sdk.error.PointOfError;
import com.belravan.sdk.error.PointOfErrorMap;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Monitor;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.forms.FormColors;
import org.eclipse.ui.forms.FormDialog;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.events.HyperlinkEvent;
import org.eclipse.ui.forms.events.IHyperlinkListener;
import org.eclipse.ui.forms.widgets.Form;
import org.eclipse.ui.forms.widgets.FormText;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.TableWrapLayout;
import org.osgi.framework.Bundle;
import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public class DialogErrorHandler extends AbstractErrorHandler {
	
	/**
	 * Per-handler cache of parsed messages, keyed by bundle id.
	 */
	private ErrorMessages messages = new ErrorMessages();

	public DialogErrorHandler() {}

	public void handleError(String errorId, Throwable throwable, final Object[] params) {
		
		final RichErrorMessage message = findErrorMessage(errorId, throwable, params);
		
		// The message is resolved before scheduling, so only the dialog work runs on the UI
		// thread.
		Display.getDefault().asyncExec(new Runnable() {
			public void run() {
				Shell shell = new Shell(Display.getDefault());
				ErrorDialog dialog = new ErrorDialog(shell);
				dialog.setErrorMessage(message, params);
				dialog.create();
				dialog.getShell().setSize(385, 580);
				center(dialog.getShell());
				// JFace windows block on open by default, so the temporary parent shell is
				// disposed only after the dialog has closed.
				dialog.open();
				shell.dispose();
			}
		});
	}

	private RichErrorMessage findErrorMessage(String errorId, Throwable throwable,
			Object[] params) {
		
		PointOfError pointOfError = new PointOfError(errorId);
		String bundleId = pointOfError.getPluginId();
		
		// Messages of a bundle are parsed once, on first use
		if(bundleId != null && !messages.bundleHasErrorMessages(bundleId)) {
			PointOfErrorMap bundleMessages = ErrorMessageBundleParser.parse(bundleId == null ? null : Platform.getBundle(bundleId));
			messages.setErrorMessagesForBundle(bundleId, bundleMessages);
		}
		
		RichErrorMessage message = messages.getErrorMessage(bundleId, pointOfError);
		if(message == null) {
			message = new RichErrorMessage();
			// The title falls back to the error id when the throwable has no message, while the
			// body uses the throwable's message without that check.
			message.setTitle(throwable == null || throwable.getMessage() == null ? errorId : throwable.getMessage());
			message.setMessage(throwable == null ? errorId : throwable.getMessage());
			// Verbatim makes the dialog's FormText treat the text as plain text rather than
			// markup.
			message.setVerbatim(true);
			message.setId(errorId);
		}
		
		return message;
	}
	
	/**
	 * Centers the shell on its parent's bounds, or on the primary monitor's bounds when it has no
	 * parent. Example: parent at x=100 with width 800 and a shell 385 wide gives x = 800 - 400 +
	 * 100 - 192 = 308, putting the shell's middle at the parent's middle, 500.
	 */
	public void center(Shell shell) {
		Rectangle screenSize = null;
		if(shell.getParent() != null) {
			screenSize = shell.getParent().getBounds();
		} else {
			Monitor primary = Display.getDefault().getPrimaryMonitor();
			screenSize = primary.getBounds();
		}

		int shellWidth  = shell.getBounds().width;
		int shellHeight = shell.getBounds().height;

		int x = screenSize.width  - (screenSize.width  / 2) +
		        screenSize.x - (shellWidth  / 2);
		int y = screenSize.height - (screenSize.height / 2) +
		        screenSize.y - (shellHeight / 2);

		shell.setBounds(x, y, shellWidth, shellHeight);
	}

	/**
	 * Form dialog that renders a RichErrorMessage with a red-gradient heading, a FormText body and
	 * one OK button. setErrorMessage must be called before create, because createFormContent reads
	 * the message.
	 */
	public static class ErrorDialog extends FormDialog {
		
		RichErrorMessage message;
		private Object[] params;
		
		public ErrorDialog(Shell shell) {
			super(shell);
		}
		
		public void setErrorMessage(RichErrorMessage message, Object[] params) {
			this.message = message;
			this.params = params;
		}
		
		public void createFormContent(IManagedForm mform) {
			
			Display display = getShell().getDisplay();
			
			getShell().setText(message.getTitle());
			Form form = mform.getForm().getForm();
			FormColors colors = new FormColors(display);
			// Colour keys read by the toolkit when it decorates the heading: black title text, a
			// red-to-white gradient and red keylines.
			colors.createColor("org.eclipse.ui.forms.TITLE", 0, 0, 0);
			colors.createColor("org.eclipse.ui.forms.H_GRADIENT_START",
					207, 0, 0);
			colors.createColor("org.eclipse.ui.forms.H_GRADIENT_END",
					255, 255, 255);
			colors.createColor("org.eclipse.ui.forms.H_BOTTOM_KEYLINE1",
					175, 0, 0);
			colors.createColor("org.eclipse.ui.forms.H_BOTTOM_KEYLINE2",
					175, 0, 0);
			form.getHead().setForeground(colors.getColor("org.eclipse.ui.forms.TITLE"));
			form.setImage(PlatformUI.getWorkbench().getSharedImages().getImage("IMG_OBJS_ERROR_TSK"));
			form.setText(message.getTitle());
			
			final FormToolkit toolkit = new FormToolkit(colors);
			form.addDisposeListener(new DisposeListener() {
				public void widgetDisposed(DisposeEvent e) {
					toolkit.dispose();
				}
			});
			toolkit.decorateFormHeading(form);
			
			TableWrapLayout layout = new TableWrapLayout();
			
			form.getBody().setLayout(layout);
			
			FormText text = toolkit.createFormText(form.getBody(), false);
			
			// The fonts must exist before setFont registers them under the names "header" and
			// "fixed", which message markup can refer to.
			initFonts(form.getBody());
			
			text.setFont("header", headerFont);
			text.setFont("fixed", JFaceResources.getTextFont());
			text.setColor("alert", display.getSystemColor(SWT.COLOR_RED));
			
			try {
				// The body is formatted with MessageFormat and, unless verbatim, parsed as
				// FormText markup. A pattern that fails to format, such as one with an unmatched
				// brace, falls back to the raw text.
				text.setText(message.getMessage(params), !message.isVerbatim(), false);
			}
			catch(Exception e) {
				// Formatting failed, show the message as written
				text.setText(message.getRawMessage(), !message.isVerbatim(), false);
			}
			
			text.addHyperlinkListener(new IHyperlinkListener() {
				public void linkActivated(HyperlinkEvent e) {
					Object href = e.getHref();
					// The href names an action id; an unknown id gets an action that reports the
					// missing action in an error box.
					IAction action = message.getAction(href+"");
					if(action == null) {
						action = new ShowErrorOnActionLoading(new IllegalStateException(MessageFormat.format("Could not find action for: {0}", e.getLabel())));
					}
					close();
					action.run();
				}
				
				public void linkEntered(HyperlinkEvent e) { }
				public void linkExited(HyperlinkEvent e) { }
			});
		}

		/**
		 * The header font is the body font two points larger and bold, e.g. 9 becomes 11. It is
		 * made per dialog and disposed with the composite.
		 */
		Font headerFont;
		private void initFonts(Composite composite) {
			FontData baseData = composite.getFont().getFontData()[0];
			FontData headerData = new FontData(baseData.getName(), baseData.getHeight() + 2, SWT.BOLD);
			Display display = getShell().getDisplay();
			
			headerFont =  new Font(display, headerData); 
			
			composite.addDisposeListener(new DisposeListener() {
				public void widgetDisposed(DisposeEvent e) {
					headerFont.dispose();
				}
			});
		}
		
		@Override
		public void createButtonsForButtonBar(Composite buttonBar) {
			// Only an OK button, marked as the default.
			createButton(buttonBar, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL, true);
		}
		
	}
	
	/**
	 * Reads errormessages.xml from a bundle into a point-of-error map, keying each error element
	 * by the bundle's symbolic name with its id appended. A null bundle or a missing file yields
	 * an empty map. A parse failure keeps whatever entries were read before it.
	 */
	public static class ErrorMessageBundleParser {

		public static PointOfErrorMap<RichErrorMessage> parse(Bundle bundle) {
			final PointOfErrorMap<RichErrorMessage> messages = new PointOfErrorMap<RichErrorMessage>();
			parse(bundle, messages);
			return messages;
		}
		
		public static void parse(final Bundle bundle, final PointOfErrorMap<RichErrorMessage> messages) {
			if(bundle == null) {
				return;
			}
			
			final PointOfError basePointOfError = new PointOfError(bundle.getSymbolicName());
			
			// The $nl$ segment lets FileLocator pick a locale-specific copy of the file; the empty
			// overrides map leaves its default locale lookup in place.
			IPath filePath = new Path("$nl$/errormessages.xml");
			Map<String,String> overrides = new HashMap<String, String>();
			
			URL url = FileLocator.find(bundle, filePath, overrides);
			if(url == null) {
				return;
			}
			InputStream stream = null;
			try {
				SAXParserFactory spf = SAXParserFactory.newInstance();
				// External entities are switched off so the file cannot pull in outside content.
				spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
				spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				SAXParser parser = spf.newSAXParser();
				stream = url.openStream();
				parser.parse(stream, new DefaultHandler() {
					private RichErrorMessage current;
					private boolean inMessage = false;
					public void startElement(String uri, String localName, String qName,
							Attributes attributes)
					{
						// A message or action element is only valid inside an error element, since
						// both write to current, which an error element sets.
						if("error".equals(qName)) {
							current = new RichErrorMessage();
							String id = attributes.getValue("id");
							current.setId(id);
							messages.put(basePointOfError.append(id), current);
						}
						else if("message".equals(qName)) {
							inMessage = true;
							String title = attributes.getValue("title");
							// A message element without a title attribute gets the placeholder
							// title.
							title =  (title == null) ? "<No title>" : title;
							current.setTitle(title);
						}
						else if("action".equals(qName)) {
							String id = attributes.getValue("id");
							String classname = attributes.getValue("class");
							// Actions are stored under their id attribute, which is what hyperlink
							// hrefs name.
							current.addAction(new ActionProxy(id, classname, bundle));
						}
					}
					public void characters(char[] ch, int start, int length) {
						// All text callbacks between the message start and end tags are joined.
						if(inMessage) {
							String text = new String(ch, start, length);
							// Example: text callbacks delivering "Disk " and then "full" leave
							// "Disk full"; whitespace inside the element is kept as written.
							current.setMessage(current.getRawMessage() == null ? text : current.getRawMessage() + text);
						}
					}
					public void endElement(String uri, String localName, String qName) {
						if("message".equals(qName)) {
							inMessage = false;
						}
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if(stream != null) {
					try {
						stream.close();
					} catch (IOException oops) {
						// Ignored, nothing left to read
					}
				}
			}
		}
		
	}
	
	/**
	 * Action that stands for a class named in the XML and creates it on the first run, through the
	 * bundle when one was given and through Class.forName otherwise. A class that cannot be
	 * created is replaced by an action that reports the exception. The delegate is made once and
	 * reused on later runs.
	 */
	public static class ActionProxy extends Action {
		
		private String clazz;
		private IAction delegate;
		private Bundle bundle;
		
		public ActionProxy(String id, String clazz) {
			super();
			setId(id);
			this.clazz = clazz;
		}

		public ActionProxy(String id, String clazz, Bundle bundle) {
			this(id, clazz);
			this.bundle = bundle;
		}

		@Override
		public void run() {
			loadDelegate();
			delegate.run();
		}

		/**
		 * Synchronized so that concurrent runs create at most one delegate.
		 */
		private synchronized void loadDelegate() {
			if(delegate == null) {
				try {
					delegate = (IAction) (bundle == null ? Class.forName(clazz) : bundle.loadClass(clazz)).newInstance();
				} catch (Exception e) {
					delegate = new ShowErrorOnActionLoading(e);
				}
			}
		}
		
	}
	
	/**
	 * Prints the stack trace and shows the exception's message in an error box on a shell of the
	 * current display. It is run from hyperlink handlers on the UI thread, where
	 * Display.getCurrent is set.
	 */
	public static class ShowErrorOnActionLoading extends Action {
		
		private Exception e;
		
		public ShowErrorOnActionLoading(Exception e) {
			this.e = e;
		}
		
		@Override
		public void run() {
			e.printStackTrace();
			Display display = Display.getCurrent();
			Shell shell = new Shell(display);
			MessageDialog.openError(shell, "Could not load action", e.getMessage());
			shell.dispose();
		}
		
	}
	
	/**
	 * Message loaded from XML or built as a fallback: a MessageFormat pattern, a title, an id and
	 * actions keyed by action id. Verbatim messages are shown as plain text rather than FormText
	 * markup.
	 */
	public static class RichErrorMessage {
		
		private String message;
		private HashMap<String, IAction> actions = new HashMap<String, IAction>();
		private String id;
		private String title;
		private boolean verbatim = false;
		
		public void setTitle(String title) {
			this.title = title;
		}
		
		public String getTitle() {
			return title;
		}
		
		public void setId(String id) {
			this.id = id;
		}

		public void setMessage(String message) {
			this.message = message;
		}
		
		public String getMessage(Object[] params) {
			// Placeholders take params in order, e.g. "Cannot open {0}" with ["a.txt"] gives
			// "Cannot open a.txt". A single quote starts a quoted run, so literal apostrophes in
			// the pattern must be doubled.
			return MessageFormat.format(message, params);
		}
		
		public void addAction(IAction action) {
			// A second action with the same id replaces the first.
			actions.put(action.getId(), action);
		}
		
		public IAction getAction(String actionId) {
			return actions.get(actionId);
		}
		
		public void setVerbatim(boolean verbatim) {
			this.verbatim = verbatim;
		}
		
		public boolean isVerbatim() {
			return verbatim;
		}

		public String getRawMessage() {
			return message;
		}
		
	}
	
	/**
	 * Cache from bundle id to parsed map. The put, get and contains methods share the instance
	 * lock, while getErrorMessage locks only while it fetches the map.
	 */
	public class ErrorMessages {
		
		private HashMap<String, PointOfErrorMap<RichErrorMessage>> bundles
			= new HashMap<String, PointOfErrorMap<RichErrorMessage>>();
		
		public synchronized void setErrorMessagesForBundle(String bundleId, PointOfErrorMap<RichErrorMessage> messages) {
			bundles.put(bundleId, messages);
		}
		
		public synchronized PointOfErrorMap<RichErrorMessage> getErrorMessagesForBundle(String bundleId) {
			return bundles.get(bundleId);
		}
		
		public synchronized boolean bundleHasErrorMessages(String bundleId) {
			return bundles.containsKey(bundleId);
		}
		
		public RichErrorMessage getErrorMessage(String bundleId, PointOfError pointOfError) {
			PointOfErrorMap<RichErrorMessage> messages = getErrorMessagesForBundle(bundleId);
			// A bundle that was never parsed, such as one with a null id, yields null, which makes
			// the caller build a fallback message.
			return (messages == null) ? null : messages.getMappedObject(pointOfError);
		}
		
	}

}
