package app.attrs;

import android.app.Activity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Copies everything printed to System.out and System.err into a buffer, which a background thread
 * appends to a log file about once a second.
 */
public class AppLogger implements Runnable {

	private static PrintStream originalOut, originalErr;
	private static volatile AppLogger instance;
	private final File logFile;
	private ByteBuilder buffer;
	private final ExecutorService executor;
	private static volatile boolean enabled;
	private final boolean running = true;

	private AppLogger(File file) {
		this.logFile = file;
		this.buffer = new ByteBuilder();
		this.executor = Executors.newSingleThreadExecutor();
		executor.execute(new Runnable() {
			@Override
			public void run() {

				while (true)
				{
					// The loop never ends; an interrupt is only printed and polling goes on.
					if (buffer.count > 0)
					{
						flushToFile();
					}
					try
					{
						Thread.sleep(1000);
					} catch (InterruptedException e)
					{
						e.printStackTrace();
					}
				}

			}

		});
	}

	/**
	 * Append bytes to the buffer
	 */
	public static void writeBytes(byte[] data) {
		if (!enabled)
			return;
		instance.appendBytes(data);
	}

	private synchronized void appendBytes(byte[] data) {
		buffer.write(data);
	}

	/**
	 * Initialize the logger, setup log file etc
	 */
	public synchronized static void init(Activity activity) {

		// Repeat calls are ignored once logging is on.
		if (enabled)
			return;

		boolean enableLogging = false;
		AppLogger loggerInstance = null;

		File dir = activity.getExternalFilesDir(null);
		// setup log file
		File file = dir == null ? null : new File(dir.getAbsolutePath() + "/Expenses.txt");

		try
		{
			// If the file can't be created, enabled stays false and every log call becomes a
			// no-op.
			if (file != null && (file.exists() || file.createNewFile()))
			{
				loggerInstance = new AppLogger(file);
				enableLogging = true;
			}
		} catch (IOException e)
		{
			e.printStackTrace();
		}

		// replace real streams with our wrapping ones
		if (originalOut == null)
		{
			originalOut = System.out;
			originalErr = System.err;

			// Wrapping happens even when file setup failed, so console output still passes through the
			// wrappers.
			System.setOut(new FlushingPrintStream(originalOut));
			System.setErr(new FlushingPrintStream(originalErr));
		}


		instance = loggerInstance;
		enabled = enableLogging;
	}

	/**
	 * Synchronized with the append methods, so the buffer is swapped out whole and no bytes land
	 * in the array being saved.
	 */
	private synchronized void flushToFile() {
		// get the bytes to log
		byte[] data = buffer.toByteArray();

		// reset our buffer
		buffer = new ByteBuilder();

		// log out to file
		try (OutputStream fileStream = new FileOutputStream(logFile, true))
		{
			// The file is opened in append mode on every flush, so it grows across flushes and
			// across launches.
			fileStream.write(data);
			fileStream.flush();
		} catch (IOException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Log directly to the file
	 */
	public static void log(String msg) {
		if (!enabled)
			return;
		instance.appendString(msg);
	}

	private synchronized void appendString(String msg) {
		// getBytes() uses the platform default charset.
		buffer.write(msg.getBytes());

		// Once the buffer passes 1024 * 1024 = 1,048,576 bytes, it is flushed to the file right
		// away.
		if (buffer.count > 1024 * 1024)
		{
			flushToFile();
		}
	}

	/**
	 * Log directly to the file
	 */
	public static void logLine(String msg) {
		log(msg + "\n");
	}

	@Override
	public void run() {
		flushToFile();
	}

	/**
	 * This class wraps the outputstream of the target .
	 * It flushes after every println so the output reaches the buffer
	 */
	private static class FlushingPrintStream extends PrintStream {
		/**
		 * Output leaves BufferingOutputStream only on flush, which every println forces. Text from
		 * print() without a newline waits for the next println.
		 */
		private FlushingPrintStream(PrintStream target) {
			super(new BufferingOutputStream(target));
		}

		@Override
		public void println() {
			super.println();
			this.flush();
		}

		@Override
		public void println(char x) {
			super.println(x);
			this.flush();
		}

		@Override
		public void println(double x) {
			super.println(x);
			this.flush();
		}

		@Override
		public void println(float x) {
			super.println(x);
			this.flush();
		}

		@Override
		public void println(int x) {
			super.println(x);
			this.flush();
		}

		@Override
		public void println(long x) {
			super.println(x);
			this.flush();
		}

		@Override
		public void println(Object x) {
			super.println(x);
			this.flush();
		}

		@Override
		public void println(String x) {
			super.println(x);
			this.flush();
		}

		@Override
		public void println(boolean x) {
			super.println(x);
			this.flush();
		}

		@Override
		public void println(char x[]) {
			super.println(x);
			this.flush();
		}

	}

	/**
	 * This is the outputstream that intercepts all the calls to the printstream and gives us the ability to intercept the data
	 */
	private static class BufferingOutputStream extends OutputStream {
		private final PrintStream target;
		private final ExecutorService executor;
		private final boolean running = true;
		private ByteBuilder pending;
		private ByteBuilder buffer;

		private BufferingOutputStream(PrintStream target) {
			this.buffer = new ByteBuilder();
			this.pending = new ByteBuilder();
			this.target = target;
			this.executor = Executors.newSingleThreadExecutor();
			executor.execute(new Runnable() {
				@Override
				public void run() {

					// Every 500 ms, pending output goes to the original stream first, then into
					// the file buffer.
					while (true)
					{
						if (pending.count > 0)
						{
							byte[] data = take();

							try
							{
								target.write(data);
							} catch (IOException e)
							{
								e.printStackTrace();
							}

							writeBytes(data);
						}

						try
						{
							Thread.sleep(500);
						} catch (InterruptedException e)
						{
							e.printStackTrace();
						}
					}

				}

			});
		}

		/**
		 * Takes the pending bytes and starts a new buffer, under the lock that flush adds to it with.
		 */
		private synchronized byte[] take() {
			byte[] data = pending.toByteArray();

			pending = new ByteBuilder();
			return data;
		}

		@Override
		public synchronized void flush() throws IOException {

			// Moves the buffered bytes to pending, where the polling thread picks them up.
			byte[] data = buffer.toByteArray();

			buffer = new ByteBuilder();

			pending.write(data);
		}

		@Override
		public void write(int oneByte) {
			buffer.write(oneByte);
		}
	}


}
