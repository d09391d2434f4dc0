package com.fenvidor.media.gifmaker.model.cache;

import java.util.concurrent.Callable;

/**
 * A Callable that carries the parameters of the task it runs.
 */
abstract class WorkerCallable<Params, Result> implements Callable<Result> {
	Params[] params;

	WorkerCallable() {
	}
}
