package com.belravan.actors.api;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

/**
 * <p>An actorProxy wraps an object into an {@link Actor}: calls to the interface methods are sent as messages
 * to a worker actor which invokes them on the wrapped object.
 * Calls to methods that are not void type block until the result is available.
 * <pre>
 * // creation
 * ICounter c = (ICounter) createActor(new Counter(), ICounter.class);
 * 
 * // increment the counter
 * c.increment();
 * </pre>
 */
public class ActorProxy {
	/**
	 * Sentinel for null results, because ArrayBlockingQueue rejects null elements.
	 */
	static final Object NULL = new Object();

	static class ActorProxyInvocationHandler implements InvocationHandler {
		/**
		 * One worker per proxy, so calls on one proxy run one at a time, in send order.
		 */
		private InvocationActor actor = new InvocationActor();
		private Object delegate;
		
		public ActorProxyInvocationHandler(Object delegate) {
			this.delegate = delegate;
		}

		@SuppressWarnings("unchecked")
		public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
			// IActor methods such as start, stop and link run directly on the worker actor, in the
			// caller's thread.
			if (method.getDeclaringClass().equals(IActor.class))
				return method.invoke(actor, args);
			
			// Blocking depends only on the return type; @Async annotations are not consulted.
			boolean isSync = method.getReturnType() != void.class;
			BlockingQueue result = null;
			if (isSync) {
				result = new ArrayBlockingQueue(1);
			}
			IWaitCondition waitCondition = null;
			actor.send(new Object[] { delegate, method, args, result }, waitCondition);
			if (isSync) {
				// Waits for the worker; a non-void call made from the worker's own thread can
				// never be answered.
				Object value = result.take();
				// If the target method throws, the worker still offers NULL, so the caller gets
				// null and the exception goes to the worker's supervisor.
				if (value == NULL)
					value = null;
				return value;
			} else {
				return null;
			}
		}
	}

	/**
	 * The worker actor employed to proxy actor class requests
	 */
	static class InvocationActor extends Actor {
		public void receive(Object msg) throws Throwable {
			// Message layout: target, method, arguments, result queue (null for void methods).
			Object[] params = (Object[]) msg;
			Object target = params[0];
			Method method = (Method) params[1];
			Object[] args = (Object[]) params[2];
			BlockingQueue callback = (BlockingQueue) params[3];
			Object returnValue = null;
			try {
				returnValue = method.invoke(target, args);
			} finally {
				if (callback != null) {
					if (returnValue == null)
						returnValue = ActorProxy.NULL;
					// offer never blocks, since each call has its own one-slot queue.
					callback.offer(returnValue);
				}
			}
		}
	}

	public static IActor createActor(Object delegate) {
		// getInterfaces lists only interfaces declared directly on the delegate's class, not those
		// of its superclasses.
		return createActor(delegate, delegate.getClass().getInterfaces());
	}
	
	public static IActor createActor(Object delegate, Class... interfaces) {
		// IActor goes first; the delegate's interfaces are shifted by one slot.
		Class[] implementedInterfaces = new Class[interfaces.length+1];
		System.arraycopy(interfaces, 0, implementedInterfaces, 1, interfaces.length);
		implementedInterfaces[0] = IActor.class;
		// The delegate's class loader must see IActor and every listed interface.
		return (IActor) Proxy.newProxyInstance(delegate.getClass().getClassLoader(),
				implementedInterfaces, new ActorProxyInvocationHandler(delegate));
	}
	
}
