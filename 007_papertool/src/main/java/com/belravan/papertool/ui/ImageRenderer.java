package com.belravan.papertool.ui;

import com.belravan.actors.api.Actor;
import com.belravan.actors.api.ResultCallback;
import com.belravan.actors.api.SystemOutActor;
import com.belravan.papertool.api.IImageConverterDelegate;
import com.belravan.papertool.api.ImageConversionException;
import com.belravan.papertool.model.IAnotoDocument;
import com.belravan.papertool.model.IGraphicsImage;
import com.belravan.papertool.model.internal.QGraphicsImage;
import com.belravan.papertool.ui.image.AnotoDocumentImageDescriptor;
import com.belravan.papertool.ui.image.ImageRef;
import com.belravan.papertool.ui.parts.Image;
import com.belravan.sdk.error.core.ErrorHandlerActivator;

import java.io.File;
import java.io.IOException;
import java.util.HashSet;

/**
 * Handles converting an image into something Anoto-Custom-Paper can use, and
 * notifying images when they should rerender their image.
 * 
 */
public class ImageRenderer extends Actor {

	// === "self" messages
	private static final Object IMAGE_CONVERTED = new Object();
	/**
	 * Messages are arrays whose first element is matched by identity in receive(), so each tag is
	 * a private instance that no other object can equal.
	 */
	private static final Object REQUEST_IMAGE = new Object();
	/**
	 * Because this tag is null, any message whose first element is null is routed to
	 * imageConversionFailed().
	 */
	protected static final Object IMAGE_CONVERSION_ERROR = null;
	
	// === Private fields ===========================================================================
	private HashSet<String> beingRendered = new HashSet<String>();

	// === Construction and Initialization ==========================================================
	/** Constructor
	 */
	public ImageRenderer() {
	}

	// === Public Methods ===========================================================================
	/** Request an image from the image renderer
	 * @param requester the image instance that's requesting a new image
	 */
	public void requestImage(Image requester) {
		// Only queues the request; doRequestImage() runs later inside receive(), on this actor's
		// context.
		send(new Object[] { REQUEST_IMAGE, requester });
	}

	// === Protected Methods ========================================================================
	/** Implementation of requestImage().  Use requestImage().
	 * @see ImageRenderer#requestImage(Image)
	 * @param requester
	 */
	void doRequestImage(Image requester) {

		SystemOutActor.getDefault().send("REQUEST IMAGE FOR " + requester);
		
		IGraphicsImage imgModel = (IGraphicsImage)requester.getModel();
		String resourcePath = imgModel.getImageResourcePath();
		requester.setState(1);
		String key = getRenderKey(imgModel);
		
		if (imgModel.getDisplayImageResourcePath() != null) {
			// It already has a display resource -- it doesn't need to be
			// converted.
			System.err.println("!");
		} else if (markRendering(key)) {
			// The key is added before conversion starts, so repeated requests for the same
			// document and resource are ignored while one conversion is in flight.
			convertImage(resourcePath, imgModel);
		}
	}

	/**
	 * Get a string that's unique for each image resource, to be used for
	 * keeping track of what's being rendered.
	 * 
	 * @param imgModel
	 * @return
	 */
	private String getRenderKey(IGraphicsImage imgModel) {
		String resourcePath = imgModel.getImageResourcePath();
		// For example, document path "/docs/a" and resource "pic.eps" give the key "/docs/a:
		// pic.eps".
		return imgModel.getDocument().getPath() + ": " + resourcePath;
	}

	private boolean markRendering(String key) {
		synchronized (beingRendered) {
			return beingRendered.add(key);
		}
	}

	private void unmarkRendering(String key) {
		synchronized (beingRendered) {
			beingRendered.remove(key);
		}
	}

	/** An asynchronous call to image converter has completed.  This executes in the context of this actor.
	 * @param resourcePath a Qaterial image resource to convert
	 * @param imageModel
	 * @param result the results of the image conversion
	 */
	void imageConverted(final String resourcePath, final IGraphicsImage imageModel, final IImageConverterDelegate.ConversionResult result) throws IOException {
	    // The finally block clears the in-flight key even if resizing or importing throws;
	    // removing a key that is already gone does nothing.
	    try {
	        // set the image dimensions before notifying anyone
	        // to prevent the tools from thinking that the dimensions are
	        // still at the original EPS dimensions.
	        imageModel.setOriginalSize(result.widthInAu, result.heightInAu);

	        // The model is refreshed only once the import reports back; the Boolean result itself
	        // is not examined.
	        imageModel.getDocument().getResourceManager().importDisplayImageResource(resourcePath, result.convertedFile, new ResultCallback<Boolean>() {
	            public void setResult(Boolean result) {
	                imageModel.refresh();
	            }
	        });
        } finally {
    		unmarkRendering(getRenderKey(imageModel));
        }
	}

	/** An asynchronous image conversion has failed.  This executes in the context of this actor.
	 * Does nothing.
	 * @param error the error message
	 * @param imageModel
	 * @param exception the cause of the failure
	 */
	private void imageConversionFailed(final String error, final IGraphicsImage imageModel, final Throwable exception) {
	}
	
	/** Create an image reference for the image's display resource.
	 * @param requester
	 */
	ImageRef createDisplayImageRef(IGraphicsImage requester) {
		IAnotoDocument document = requester.getDocument();
		AnotoDocumentImageDescriptor descriptor = new AnotoDocumentImageDescriptor(document, document.getResourceManager().getDisplayImageResource(requester.getDisplayImageResourcePath()));
		return Activator.getImageCache().createImageRef(descriptor, descriptor);
	}
	
	/** Convert an image to an appropriate format. 
	 * @param layoutResource the Qaterial EPS image resource to convert
	 * @param imageModel the model for the image conversion 
	 */
	void convertImage(final String layoutResource, final IGraphicsImage imageModel) {
		// Asynchronously retrieve the original image from the database
		final String key = getRenderKey(imageModel);
		// The model must be a QGraphicsImage, or this cast throws before any image data is
		// requested.
		final QGraphicsImage image = (QGraphicsImage) imageModel;
		imageModel.getImageData(new ResultCallback<File>() {

			@Override
			public void setException(Throwable cause) {
	            // Clearing the key on a failed fetch lets a later request try again.
	            unmarkRendering(key);
				reportError(cause, imageModel);
			}

			@Override
			public void setResult(final File imageFile) {

				// The conversion runs on the image consumer queue, not inside this actor; its
				// result comes back as an IMAGE_CONVERTED message so imageConverted() runs in the
				// actor's context.
				final Runnable r = new Runnable() {
					public void run() {

						try {

							// When this task enters the queue (like a
							// work-complete handler for the
							// image load operation), the image might have
							// already been disposed, or renamed, or deleted.
							if (imageModel.getDocument() != null && imageModel.getDocument().isDisposed()) {
								// This early return still passes through the finally block, so the
								// key is cleared.
								return;
							}
							// A null file means there is no image data, so the resource name is
							// cleared instead of converting.
							if (imageFile != null) {
								IImageConverterDelegate.ConversionResult result = Activator.getDefault().convertFrom(imageFile, image);
								send(new Object[] {IMAGE_CONVERTED, layoutResource, imageModel, result });
							} else {
								imageModel.setImageResourceName(null);
							}

						} catch (Exception e) {
							reportError(e, imageModel);
						} finally {
				            unmarkRendering(key);
						}
					}
				};

				Activator.getDefault().getImageConsumerQueue().queue(r);

			}

		});

	}

	/** Show an error.
	 * @param t the error exception
	 * @param model the target that reports the error
	 */
	void reportError(final Throwable t, IGraphicsImage model) {
		// The failure message is sent on every error, even when the dialog below is suppressed.
		send(new Object[] { IMAGE_CONVERSION_ERROR, t.getMessage(), model, t });

		// Only report the error in the dialog box the first time.  The rest of the time,
		// the exact same error would popup, and that would get very annoying.
		if (!Boolean.toString(true).equals(model.getExtraProperty("image.renderer.exceptionduringrendering"))) {
			String pointOfError = "com.belravan.papertool.ui:image.conversion";
			if (t instanceof ImageConversionException) {
				// ImageConversionException supplies its own point of error; every other throwable
				// uses the default identifier above.
				pointOfError = ((ImageConversionException) t).getPointOfError();
			}
			ErrorHandlerActivator.getDefault().getErrorHandler().handleError(pointOfError, t);
			model.setExtraProperty("image.renderer.exceptionduringrendering", Boolean.toString(true));
		}
	}

	// === Implementation of overridden abstract Actor methods ======================================
	public void receive(Object request) throws Throwable {
		// Every request must be an Object[] with a tag in element 0; any other type fails this
		// cast, and unknown tags go to invalidMessage().
		Object msg[] = (Object[]) request;
		if (msg[0] == IMAGE_CONVERTED) {
			imageConverted((String)msg[1], (IGraphicsImage)msg[2], (IImageConverterDelegate.ConversionResult)msg[3]);
		} else if (msg[0] == REQUEST_IMAGE) {
			doRequestImage((Image)msg[1]);
		} else if (msg[0] == IMAGE_CONVERSION_ERROR) {
			imageConversionFailed((String)msg[1], (IGraphicsImage)msg[2], (Throwable)msg[3]);
		} else {
			invalidMessage(request);
		}
	}
}
