/*
 * Tests the adapter in two ways: one test runs a full call sequence and compares the log file line
 * by line, and the other captures standard output to check that debug echoing switches on and off.
 * TRAN_HOME must be set.
 */
package com.lormerex.tran.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;

import org.junit.Test;

public class TranApiAdapterTest
{
	/**
	 * Builds an expected log line: kind, three keys padded to 100, 40 and 40 columns, the
	 * container name padded to 39, the flag, a bar, then the payload.
	 */
	private static String line(char kind, String key1, String key2, String key3, char flag, String data) {
		return String.format("%c%-100s%-40s%-40s%-39s%c|%s", kind, key1, key2, key3, "cont", flag, data);
	}

	@Test
	public void transactionReachesTranManager() throws Exception {
		Path log = Paths.get(System.getenv("TRAN_HOME"), "tran.log");
		// Removes any earlier log so only this run's lines are compared.
		Files.deleteIfExists(log);
		// Expected lines carry this container name in their 39-column field.
		System.setProperty("javaContName", "cont");
		TranApiAdapter tran = TranApiAdapter.getInstance();
		tran.Tran_Init();
		tran.setWebGtuid("web1");
		tran.Tran_StartX("g1", "svc", "in".getBytes(), true);
		tran.Tran_EndX("g1", "svc", "out".getBytes(), "T01", false);
		tran.Tran_Error_EndX("g1", "svc", "E99", "bad");
		// The null middle key is expected to appear as blank padding.
		tran.Tran_Info("a", null, "c");
		tran.Tran_Done("stop");
		assertEquals(Arrays.asList(
				line('I', TranApiAdapter.version, "", "", '0', ""),
				line('S', "g1", "svc", "web1", '1', "in"),
				line('E', "g1", "svc", "T01", '0', "out"),
				line('X', "g1", "svc", "E99", '1', "bad"),
				line('N', "a", "", "c", '0', ""),
				line('D', "stop", "", "", '0', "")), Files.readAllLines(log));
	}

	@Test
	public void debugPrintsParamUntilOff() {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed));
		try {
			TranApiAdapter tran = new TranApiAdapter();
			tran.setDebug_OnOff("on");
			tran.Tran_Info("dbg", null, null);
			tran.setDebug_OnOff("OFF");
			tran.Tran_Info("quiet", null, null);
		} finally {
			System.setOut(out);
		}
		String text = printed.toString();
		assertTrue(text.startsWith("[TRAN] Ndbg "));
		// A single line shows the call made after "OFF" printed nothing.
		assertEquals(1, text.split("\n").length);
	}
}
