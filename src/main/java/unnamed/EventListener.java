package unnamed;

import java.io.IOException;

/**
 * Callback set for game input and events; three handlers may throw IOException.
 */
public abstract interface EventListener {
	void handleAction(int p1);

	void handleBack();

	void handleEventHp()
			throws IOException;

	void handleEventHq();

	void handleEventHr();

	void handleEventHs();

	void handleEventHt();

	void handleEventHu();

	void handleEventHv();

	void handleEventHw()
			throws IOException;

	void handleEventHx();

	void handleEventQ();

	void handleEventR();

	void handleEventS();

	void handleEventT();

	void handleEventU();

	void handleEventV();

	void handleEventW();

	void handleEventX();

	void handleEventY();

	void handleEventZ();

	void handleEventHa();

	void handleEventHb();

	void handleEventHc();

	void handleEventHd();

	void handleEventHe();

	void handleEventHf();

	void handleEventHg();

	void handleEventHh();

	void handleEventHi();

	void handleEventHj();

	void handleEventHk();

	void handleEventHl();

	void handleEventHm();

	void handleEventHn()
			throws IOException;

	void handleEventHo();

	void handleIndex(int p1);

	void handleK();

	void handleL();

	void handleM();

	void handleReset();

	void handleSelect(int p1);

	void handleUpdate();

	int readBytes(byte[] p1);
}
