/*
 * Builds a wizard page of checkboxes, one per event listener kind, and turns the checked ones into
 * a list of EventListenerType values. Each checkbox is paired with a question-mark icon; hovering
 * the icon shows a help message in a small borderless shell that the page creates once and reuses
 * for every icon. The constructor makes that shared tip shell, createControl loads the icon image
 * and tip colour and lays out the rows, and dispose releases all three. The buttons exist only
 * after createControl has run, so getEventListeners and getOpenPaper must be called after that.
 */
package com.belravan.sdk.penlet.ui.wizard;

import com.belravan.sdk.common.logging.Logger;
import com.belravan.sdk.penlet.EventListenerType;
import com.belravan.sdk.penlet.resources.WizardMessages;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseTrackAdapter;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

public class ListenerPage extends WizardPage {

   private static final Logger log = Logger.getLogger(ListenerPage.class);

   Button openButton;
   Button areaButton;
   Button hwrButton;
   Button menuButton;
   Button paperButton;
   Button penTipButton;
   Button strokeButton;
   Button systemButton;
   private Button coordinateButton;

   Image qMark;

   Shell tipShell;
   Label tipLabel;

   Color ltYellow;

   /**
    * Mouse-track listener bound to one help message; every instance writes into the page's single
    * tipShell and tipLabel, so only one tip can be visible at a time.
    */
   public class Helper extends MouseTrackAdapter {
      String message;

      public Helper(String _message) {
         message = _message;
      }

      public void mouseHover(MouseEvent e) {
         // The label text is replaced before pack so the shell resizes to fit this icon's message
         // rather than the previous one.
         tipLabel.setText(message);
         tipShell.pack();
         // The event coordinates are relative to the hovered icon label, so toDisplay converts
         // them to screen coordinates. Hovering at (4, 7) on the label places the tip's top-left
         // corner at the screen point for label point (14, 7), which is 10 pixels right of the
         // pointer.
         Point pt = ((Label) e.widget).toDisplay(e.x + 10, e.y);
         tipShell.setLocation(pt);
         tipShell.setVisible(true);
      }

      /**
       * Hides the tip without disposing it, so the same shell and label are reused on the next
       * hover.
       */
      public void mouseExit(MouseEvent e) {
         tipShell.setVisible(false);
      }
   }

   protected ListenerPage(String arg0) {
      super(arg0);
      int methodEntry = log.methodEntry(arg0);
      setTitle(WizardMessages.getString("ListenerPage.Name"));
      setDescription(WizardMessages.getString("ListenerPage.Description"));

      // A tool-style shell that stays on top of its parent; it starts hidden and is shown only
      // while the pointer hovers an icon.
      tipShell = new Shell(getShell(),SWT.TOOL | SWT.ON_TOP);
      tipShell.setLayout(new FillLayout());
      tipLabel = new Label(tipShell,SWT.NORMAL); 
      tipShell.setVisible(false);
      log.methodExit(methodEntry);
   }

   public void createControl(Composite parent) {

      int methodEntry = log.methodEntry(parent);
      // The stream is closed in the finally block, so it is released even when the Image
      // constructor throws.
      InputStream qMarkStream = ProjectPage.class.getResourceAsStream("qmark.gif");
      try {
         qMark = new Image(parent.getDisplay(),qMarkStream);
      } finally {
         if (qMarkStream != null) {
            try {
               qMarkStream.close();
            } catch (IOException e) {
               // nothing more to release
            }
         }
      }
      // The colour is created here and released in dispose, because SWT colours created by code
      // are not freed automatically.
      ltYellow = new Color(getShell().getDisplay(),250,250,220);
      tipLabel.setBackground(ltYellow);

      Composite composite = new Composite(parent, SWT.NULL);
      GridLayout layout = new GridLayout();
      layout.verticalSpacing = 5;
      layout.horizontalSpacing = 20;
      layout.marginLeft = 10;
      layout.marginTop = 10;
      // Two columns make each row a checkbox on the left and its help icon on the right.
      layout.numColumns = 2;
      composite.setLayout(layout);

      GridData griddata = new GridData(GridData.FILL_HORIZONTAL);
      composite.setLayoutData(griddata);

      openButton = new Button(composite,SWT.CHECK);
      openButton.setText(WizardMessages.getString("ListenerPage.open"));
      // Only this first checkbox grabs extra horizontal space. That widens the whole first column
      // and pushes every help icon to the right edge.
      openButton.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
      // The qMarkLabel variable is reused for every row. Each Helper keeps its own message, so
      // reassigning the variable does not change earlier tips.
      Label qMarkLabel = new Label(composite, SWT.RIGHT);
      qMarkLabel.setImage(qMark);
      qMarkLabel.addMouseTrackListener(new Helper(WizardMessages.getString("ListenerPage.openHelp")));

      areaButton = new Button(composite,SWT.CHECK);
      areaButton.setText(WizardMessages.getString("ListenerPage.area"));
      qMarkLabel = new Label(composite, SWT.RIGHT);
      qMarkLabel.setImage(qMark);
      qMarkLabel.addMouseTrackListener(new Helper(WizardMessages.getString("ListenerPage.areaHelp")));

      hwrButton = new Button(composite,SWT.CHECK);
      hwrButton.setText(WizardMessages.getString("ListenerPage.hwr"));
      qMarkLabel = new Label(composite, SWT.RIGHT);
      qMarkLabel.setImage(qMark);
      qMarkLabel.addMouseTrackListener(new Helper(WizardMessages.getString("ListenerPage.hwrHelp")));

      menuButton = new Button(composite,SWT.CHECK);
      menuButton.setText(WizardMessages.getString("ListenerPage.menu"));
      qMarkLabel = new Label(composite, SWT.RIGHT);
      qMarkLabel.setImage(qMark);
      qMarkLabel.addMouseTrackListener(new Helper(WizardMessages.getString("ListenerPage.menuHelp")));

      paperButton = new Button(composite,SWT.CHECK);
      paperButton.setText(WizardMessages.getString("ListenerPage.paper"));
      qMarkLabel = new Label(composite, SWT.RIGHT);
      qMarkLabel.setImage(qMark);
      qMarkLabel.addMouseTrackListener(new Helper(WizardMessages.getString("ListenerPage.paperHelp")));

      penTipButton = new Button(composite,SWT.CHECK);
      penTipButton.setText(WizardMessages.getString("ListenerPage.penTip"));
      qMarkLabel = new Label(composite, SWT.RIGHT);
      qMarkLabel.setImage(qMark);
      qMarkLabel.addMouseTrackListener(new Helper(WizardMessages.getString("ListenerPage.penTipHelp")));

      strokeButton = new Button(composite,SWT.CHECK);
      strokeButton.setText(WizardMessages.getString("ListenerPage.stroke"));
      qMarkLabel = new Label(composite, SWT.RIGHT);
      qMarkLabel.setImage(qMark);
      qMarkLabel.addMouseTrackListener(new Helper(WizardMessages.getString("ListenerPage.strokeHelp")));

      systemButton = new Button(composite,SWT.CHECK);
      systemButton.setText(WizardMessages.getString("ListenerPage.system"));
      qMarkLabel = new Label(composite, SWT.RIGHT);
      qMarkLabel.setImage(qMark);
      qMarkLabel.addMouseTrackListener(new Helper(WizardMessages.getString("ListenerPage.systemHelp")));

      coordinateButton = new Button(composite,SWT.CHECK);
      coordinateButton.setText(WizardMessages.getString("ListenerPage.coordinate"));
      qMarkLabel = new Label(composite, SWT.RIGHT);
      qMarkLabel.setImage(qMark);
      qMarkLabel.addMouseTrackListener(new Helper(WizardMessages.getString("ListenerPage.coordinateHelp")));

      // The composite becomes the page's control only after all rows exist.
      setControl(composite);
      log.methodExit(methodEntry);
   }

   public void dispose() {
      // Each resource is checked for null and for being disposed already, because createControl
      // may never have run and the image and colour would then still be null.
      super.dispose();
      if (tipShell != null && !tipShell.isDisposed()) {
         tipShell.dispose();
      }
      if (qMark != null && !qMark.isDisposed()) {
         qMark.dispose();
      }
      if (ltYellow != null && !ltYellow.isDisposed()) {
         ltYellow.dispose();
      }
   }

   public List<EventListenerType> getEventListeners() {

      int methodEntry = log.methodEntry();
      // The list follows the order of these checks, not the on-screen order. If area and open are
      // both checked, the result is [REGION, OPEN_PAPER]. If nothing is checked, the result is an
      // empty list.
      List<EventListenerType> listeners = new ArrayList<EventListenerType>();

      if (areaButton.getSelection()) {
         listeners.add(EventListenerType.REGION);
      }
      if (hwrButton.getSelection()) {
         listeners.add(EventListenerType.HWR);
      }
      if (menuButton.getSelection()) {
         listeners.add(EventListenerType.MENU);
      }
      if (paperButton.getSelection()) {
         listeners.add(EventListenerType.PAPER);
      }
      if (penTipButton.getSelection()) {
         listeners.add(EventListenerType.PENTIP);
      }
      if (strokeButton.getSelection()) {
         listeners.add(EventListenerType.STROKE);
      }
      if (systemButton.getSelection()) {
         listeners.add(EventListenerType.SYSTEM);
      }
      if (openButton.getSelection()) {
         listeners.add(EventListenerType.OPEN_PAPER);
      }
      if (coordinateButton.getSelection()) {
         listeners.add(EventListenerType.COORDINATE);
      }
      // log.methodExit returns the value passed to it, so the list is both logged and returned.
      return log.methodExit(methodEntry, listeners);
   }
   
   /**
    * Gives the same selection that getEventListeners reports as OPEN_PAPER, as a single boolean.
    */
   public boolean getOpenPaper() {
      int methodEntry = log.methodEntry();
      return log.methodExit(methodEntry, openButton.getSelection());
   }
}
