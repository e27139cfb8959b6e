// Stand-in for the Tapjoy SDK's view notifier interface; not the real SDK.
package com.tapjoy;

public interface TapjoyViewNotifier
{
	void viewWillOpen(int viewType);

	void viewWillClose(int viewType);

	void viewDidOpen(int viewType);

	void viewDidClose(int viewType);
}
