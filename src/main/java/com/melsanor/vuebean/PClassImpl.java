/*
 * Wraps a delegate progress listener so a cancellation check runs before each results update is
 * forwarded. The constructor dereferences the controller's bean and document ID, so both must be
 * present when the wrapper is built.
 */
package com.melsanor.vuebean;

import com.melsanor.core.Cancelable;
import com.melsanor.core.TaskProgressListener;
import com.melsanor.core.TaskResults;

	/**
	 * PClassImpl implements TaskProgressListener
	 */
	public class PClassImpl implements TaskProgressListener {
		
		TaskProgressListener progressListener;
		public VueBeanController instController = null;
		public Cancelable instCancelable = null;
		
		public PClassImpl(VueBeanController c, Cancelable cancelable) {
			instController = c;
			instCancelable = cancelable;
			// listener obtained from the controller for the current document's original URL
			progressListener = instController.b(instController.getVueBean().getDocID().getOriginalUrl());
		}
		
		/**
		 * @param results The TaskResults.
		 */
		@Override
		public Object onResultsUpdate(TaskResults results) {
			// With no Cancelable, every update is forwarded; once canceled, each later update
			// cancels the controller's current task again and returns null instead of the
			// delegate's result.
			if (instCancelable != null) {
				if (instCancelable.isCanceled()) {
					instController.cancelCurrentTask();
					return null;
				}
			}
			return progressListener.onResultsUpdate( results);
		}
		
	}
