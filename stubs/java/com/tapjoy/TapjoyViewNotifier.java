// Stand-in for the Tapjoy SDK's view notifier interface; not the real SDK.
package com.tapjoy;

/**
 * a: a view will open, b: will close, c: did open, d: did close.
 */
public interface ar
{
	void a(int viewType);

	void b(int viewType);

	void c(int viewType);

	void d(int viewType);
}
