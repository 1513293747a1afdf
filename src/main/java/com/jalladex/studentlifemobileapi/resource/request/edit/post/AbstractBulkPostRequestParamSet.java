/*
 * Base for bulk POSTs: subclasses collect child POST param sets with addParamSet, and the bulk
 * printer builds the body from them.
 */
package com.jalladex.studentlifemobileapi.resource.request.edit.post;

import androidx.annotation.NonNull;

import com.jalladex.studentlifemobileapi.resource.AbstractResource;
import com.jalladex.studentlifemobileapi.resource.request.edit.AbstractEditRequestParamSet;

/**
 * POST whose body is a JSON array holding one object per added param set.
 */
public abstract class AbstractBulkPostRequestParamSet<T extends AbstractResource> extends AbstractPostRequestParamSet<T> {

	@NonNull
	@Override
	protected AbstractBodyContentPrinter<T, AbstractEditRequestParamSet<T>> createBodyContentPrinter() {
		return new BulkBodyContentPrinter<T, AbstractEditRequestParamSet<T>>();
	}

	/**
	 * The cast assumes bodyContentPrinter holds the BulkBodyContentPrinter made above; overriding
	 * createBodyContentPrinter with another type makes this throw ClassCastException.
	 */
	protected void addParamSet(@NonNull AbstractPostRequestParamSet<T> paramSet) {
		((BulkBodyContentPrinter<T, AbstractEditRequestParamSet<T>>) bodyContentPrinter).addParamSet(paramSet);
	}
}
