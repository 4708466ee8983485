/*
 * Abstract base that lets tasks be observed through java.util.Observable.
 */
package garsavo.util;

import java.util.Observable;

public abstract class GarsavoObservable extends Observable {
	
}
