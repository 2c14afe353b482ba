/*
 * Starts the data server as a child process, reaches it over RMI, writes and reads one value, then
 * ends it and checks that the child is gone and lookups fail.
 */
package monitor1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;

/** The data server as a child JVM: started by util.tool.startRMIServer, ended by util.exitRMIServer. */
public class DataServerTest {
	@After
	public void tearDown() {
		util.exitRMIServer(8);
		TestStore.stop();
	}

	@Test
	public void childServerLifeCycle() throws Exception {
		TestStore.home();
		// The child count taken before the start shows whether the server added exactly one
		// process.
		long before = ProcessHandle.current().children().count();

		util.tool.startRMIServer(8);
		Monitor1.myServerObject = null;
		// Retries the client lookup for up to 20 s (100 × 200 ms) while the child starts.
		for (int i = 0; i < 100 && Monitor1.myServerObject == null; i++) {
			Thread.sleep(200);
			util.startRMIClient();
		}
		assertNotNull(Monitor1.myServerObject);
		assertEquals(before + 1, ProcessHandle.current().children().count());
		util.cclsetData(8, 302, 30, "", -1, 0);
		assertEquals(30, util.cclgetDataInt(8, 302, -1, 0));

		util.exitRMIServer(8);
		for (int i = 0; i < 50 && ProcessHandle.current().children().count() > before; i++) {
			Thread.sleep(200);
		}
		assertEquals(before, ProcessHandle.current().children().count());
		// With the server gone, the read returns -1.
		assertEquals(-1, util.cclgetDataInt(8, 302, -1, 0));
		Monitor1.myServerObject = null;
		util.startRMIClient1();
		assertTrue(Monitor1.myServerObject == null);
	}
}
