/*
 * Stand-in: the phone starting the app's process. Runs each test in a sandbox of its own, as a
 * phone starts the app in a new process, so that the app's static state starts anew in each test.
 */
package host;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

public class AppRunner extends RobolectricTestRunner {
	public AppRunner(Class<?> testClass) throws InitializationError {
		super(testClass);
	}

	@Override
	protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
		// A configuration that differs per test gets a sandbox of its own.
		return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
				.doNotAcquireClass("host.AppRunner$" + method.getName()).build();
	}
}
