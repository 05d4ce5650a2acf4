/*
 * Log sink that writes each log text as one line to standard output.
 */
package unnamed;

final class ConsoleLogger  implements LogSink{
	public final void print(final String logText){
		System.out.println(logText);
	}
}
