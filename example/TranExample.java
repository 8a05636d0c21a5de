/*
 * Runs one sample transaction through the shared adapter: initialise, start and end a service call
 * with payloads, then shut down.
 */
import com.lormerex.tran.api.TranApiAdapter;

public class TranExample
{
	public static void main(String[] args) {
		TranApiAdapter tran = TranApiAdapter.getInstance();
		tran.Tran_Init();
		tran.Tran_StartX("G0001", "SVC01", "request".getBytes(), true);
		tran.Tran_EndX("G0001", "SVC01", "response".getBytes(), "0000", false);
		tran.Tran_Done();
	}
}
