import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;

/** A test on the program built as main builds it, on a first start, with a temporary folder of files. */
public abstract class AppFixture {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	protected SearchApp app;
	protected File dir;

	@Before
	public void startApp() throws Exception {
		app = TestSupport.firstStart();
		dir = tmp.getRoot();
	}

	@After
	public void closeApp() throws Exception {
		TestSupport.closeWindows();
	}
}
