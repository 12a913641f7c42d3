import static org.junit.Assert.assertEquals;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.microemu.device.Device;
import org.microemu.device.DeviceFactory;

/**
 * Job 4, vibration: the options toggle (-56/-55); turning it off stops a buzz (Display.vibrate(0)), turning it on
 * buzzes 700 ms through Display.vibrate.
 */
public class VibrationTest {
    @Test(timeout = 90000)
    public void turningItOnBuzzes() throws Exception {
        Game.toTitle();
        Object w = Game.choose(2, "SettingsScreen");
        final Device device = DeviceFactory.getDevice();
        final List<Object> buzzes = new ArrayList<>();
        // Device is an interface, so a JDK proxy can replace it; every call still reaches the real
        // device, and only vibrate arguments are recorded, in call order.
        DeviceFactory.setDevice((Device) Proxy.newProxyInstance(Device.class.getClassLoader(), new Class<?>[] {Device.class},
                (proxy, m, args) -> {
                    if (m.getName().equals("vibrate")) buzzes.add(args[0]);
                    return m.invoke(device, args);
                }));
        Object vibration = ((Object[]) Game.get(Game.get(w, "list"), "items"))[1];
        assertEquals((short) -56, Game.get(vibration, "value"));                    // on at the first start
        // DOWN moves the cursor onto the vibration entry at index 1 before FIRE toggles it.
        Game.key(Game.DOWN);
        Game.key(Game.FIRE);
        assertEquals((short) -55, Game.get(vibration, "value"));
        Game.key(Game.FIRE);
        assertEquals((short) -56, Game.get(vibration, "value"));
        assertEquals(List.of(0, 700), buzzes);                                       // off stops a buzz, on buzzes
        // Restore the real device so later tests see no recording proxy.
        DeviceFactory.setDevice(device);
    }
}
