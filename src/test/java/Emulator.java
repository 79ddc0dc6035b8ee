import static org.junit.Assert.assertTrue;

import java.util.Vector;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.DeviceFactory;
import org.microemu.device.impl.SoftButton;

/**
 * Runs the gocha MIDlet in MicroEmulator's headless mode, in the test JVM, as the emulator runs it.
 */
class Emulator
{
	static gocha start()
	{
		Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "gocha"});
		return (gocha) MIDletBridge.getCurrentMIDlet();
	}


	static Displayable current(gocha midlet)
	{
		return Display.getDisplay(midlet).getCurrent();
	}


	/**
	 * Waits up to 10 s for the condition to hold.
	 */
	static void until(BooleanSupplier condition, String message) throws InterruptedException
	{
		for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
			Thread.sleep(50);
		}
		assertTrue(message, condition.getAsBoolean());
	}


	/**
	 * Waits up to 10 s for a screen of the given class to be shown, and returns it.
	 */
	static Displayable waitFor(gocha midlet, Class screen) throws InterruptedException
	{
		until(() -> screen.isInstance(current(midlet)), "expected " + screen.getName());
		//events queued before this one, such as the screen's showNotify, have run when it runs
		Object done = new Object();
		synchronized (done) {
			Display.getDisplay(midlet).callSerially(() -> {
				synchronized (done) {
					done.notify();
				}
			});
			done.wait(10000);
		}
		return current(midlet);
	}


	/**
	 * Presses a soft key on a screen with commands: SOFT1 the left one, SOFT2 the right one.
	 */
	static void pressSoftKey(gocha midlet, String name)
	{
		DisplayAccess display = MIDletBridge.getMIDletAccess(midlet).getDisplayAccess();
		Vector buttons = DeviceFactory.getDevice().getSoftButtons();
		for (int i = 0; i < buttons.size(); i++) {
			SoftButton button = (SoftButton) buttons.elementAt(i);
			if (button.getName().equals(name)) {
				display.commandAction(button.getCommand(), display.getCurrent());
			}
		}
	}
}
