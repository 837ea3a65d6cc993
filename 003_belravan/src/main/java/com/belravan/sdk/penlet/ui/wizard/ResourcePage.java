/*
 * Builds a wizard page with two groups of four path rows, one for image files and one for sound
 * files. Each row is a text box beside a Browse button that opens a file dialog filtered to that
 * group's types and writes the chosen path into that row's text box. The text widgets exist only
 * after createControl has run. Other code then reads the typed or chosen paths through the two
 * getter arrays, which hold the page's live widgets.
 */
package com.belravan.sdk.penlet.ui.wizard;

import com.belravan.sdk.common.logging.Logger;
import com.belravan.sdk.penlet.resources.WizardMessages;

import org.eclipse.core.resources.IProject;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Text;

public class ResourcePage extends WizardPage{

	  private static final Logger log = Logger
	      .getLogger(ResourcePage.class);

	/**
	 * Number of rows per group; it sizes both text arrays and, doubled, the shared button array.
	 */
	int count = 4;
	IProject project = null;
	Text[] imageText = new Text[count];
	Text[] soundText = new Text[count];
	/**
	 * Image buttons use indices 0 to count-1 and sound buttons count to 2*count-1, so with count 4
	 * the third sound row's button sits at 2+4 = 6.
	 */
	Button[] browseButton = new Button[count*2];

	GridData gd;
	
	protected ResourcePage(String pageName) {
	    super(pageName);
	    // The cookie returned by methodEntry is handed back to methodExit so the two log calls are
	    // paired.
	    int logCookie = log.methodEntry(pageName);
	    setTitle (WizardMessages.getString("ResourcePage.Title"));
	    setDescription (WizardMessages.getString("ResourcePage.Description"));
	    log.methodExit(logCookie);
	}

       
  /**
   * Create the page's UI
   * 
   * @param parent
   *          the parent composite
   */
  public void createControl(Composite parent) {
    int logCookie = log.methodEntry(parent);
    Composite container = new Composite(parent, SWT.NONE);
	GridLayout glayout = new GridLayout();
	glayout.marginWidth = 20;
	glayout.verticalSpacing = 10;
	glayout.marginHeight = 0;
	container.setLayout(glayout);
    
	Group imageGroup = new Group(container, SWT.NONE);
	glayout = new GridLayout();
    // Two columns put each text box and its Browse button on one row, because they are created
    // alternately.
    glayout.numColumns = 2;
    glayout.verticalSpacing = 5;
    glayout.horizontalSpacing = 10;
    glayout.marginHeight = 5;
    glayout.marginWidth = 20;
    imageGroup.setLayout(glayout);
	imageGroup.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
    imageGroup.setText(WizardMessages.getString("ResourcePage.imageGroup"));
    
    for(int i=0; i<count; i++)
    {
    	imageText[i] = new Text(imageGroup, SWT.BORDER);
    	GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
    	imageText[i].setLayoutData(gridData);
    	browseButton[i] = new Button(imageGroup, SWT.PUSH);
    	browseButton[i].setText(WizardMessages.getString("ResourcePage.browseButton"));
    }
    // Listeners are attached in a second pass over the buttons already created; each one captures
    // its row's text box in a final local, so the dialog writes into that box and no other.
    for(int i=0; i<count; i++)
    {
    	  final Text target = imageText[i];
		  browseButton[i].addSelectionListener(new SelectionAdapter() {

			  @Override
			  public void widgetSelected(SelectionEvent event) {
				  int logCookie = log.methodEntry(event);
					FileDialog fileDialog = new FileDialog(getShell(),
							SWT.OPEN);

					//Image accepted types
					fileDialog.setText (WizardMessages.getString("ResourcePage.imageResourceDialog"));
					fileDialog.setFilterExtensions(new String[] { "*.arw;*.gif;*.png;*.jpg;*.bmp" });
					fileDialog.setFilterNames(new String[] { "Image File (*.arw, *.gif, *.png, *.jpg, *.bmp)" });

					String fileName = fileDialog.open();
					// A cancelled dialog returns null, which leaves whatever was typed untouched.
					if (fileName != null) {
						target.setText(fileName);
					}
				  log.methodExit(logCookie);
			  }
		  });	    	
    }
    
	Group soundGroup = new Group(container, SWT.NONE);
    glayout = new GridLayout();
    glayout.numColumns = 2;
    glayout.verticalSpacing = 5;
    glayout.horizontalSpacing = 10;
    glayout.marginHeight = 5;
    glayout.marginWidth = 20;
    soundGroup.setLayout(glayout);
	soundGroup.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
    soundGroup.setText(WizardMessages.getString("ResourcePage.soundGroup"));
    

    for(int i=0; i<count; i++)
    {
    	soundText[i] = new Text(soundGroup, SWT.BORDER );
    	GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
    	soundText[i].setLayoutData(gridData);
    	// Offset by count so the sound buttons follow the image buttons in the shared array.
    	browseButton[i+count] = new Button(soundGroup, SWT.PUSH);
    	browseButton[i+count].setText(WizardMessages.getString("ResourcePage.browseButton"));
    }
    for(int i=0; i<count; i++)
    {
    	  final Text target = soundText[i];
		  browseButton[i+count].addSelectionListener(new SelectionAdapter() {

			  @Override
			  public void widgetSelected(SelectionEvent event) {
				  int logCookie = log.methodEntry(event);
					FileDialog fileDialog = new FileDialog(getShell(),
							SWT.OPEN);

					//Sound accepted types
					fileDialog.setText (WizardMessages.getString("ResourcePage.soundResourceDialog"));
					fileDialog.setFilterExtensions(new String[] { "*.wav;*.wv" });
					fileDialog.setFilterNames(new String[] { "Audio File (*.wav, *.wv)" });

					String fileName = fileDialog.open();
					if (fileName != null) {
						target.setText(fileName);
					}
				  log.methodExit(logCookie);
			  }
		  });	   
    }
        
    // Registers the container as the page's control, which a WizardPage needs before it can be
    // shown.
    setControl(container);
    log.methodExit(logCookie); 
  }


  /**
   * Return the target image location(s)
   */
  public Text[] getImageTextArray() {
    int logCookie = log.methodEntry();
    log.methodExit(logCookie, imageText);
    // Returns the array itself rather than a copy, so callers read the widgets' current text; the
    // entries are null before createControl runs.
    return imageText;
  }


  /**
   * Return the target sound location(s)
   */
  public Text[] getSoundTextArray() {
    int logCookie = log.methodEntry();
    log.methodExit(logCookie, soundText);
    // Same as the image getter: a live array whose entries are null until the page's controls are
    // built.
    return soundText;
  }  
}
