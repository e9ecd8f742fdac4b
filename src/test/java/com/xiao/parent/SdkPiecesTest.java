/*
 * Exercises four bundled library pieces on their own under Robolectric: packet encoding and text
 * decryption in CryptoUtils, JSON parsing into WakeConfig, SIM listing from overridden system
 * properties, and reading build.prop from a temporary Android root. Each test builds its own
 * input. The build-property test swaps the static Android root and restores it in a finally block,
 * so later tests see the real root again.
 */
package com.xiao.parent;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Environment;
import android.util.Base64;

import cn.jiguang.core.util.crypto.CryptoUtils;
import cn.jiguang.core.wake.WakeConfig;
import cn.jiguang.core.wake.WakeController;
import cn.jiguang.deviceinfo.DeviceInfo;
import cn.jiguang.deviceinfo.PropertyKeys;
import cn.jiguang.deviceinfo.SimInfo;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.linphone.BuildProperties;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.util.ReflectionHelpers;

/** The bundled SDK pieces: packet crypto, wake config, device SIM info, build properties. */
public class SdkPiecesTest extends AppTestCase {

    @Test
    public void encryptedPacketAndTextDecryptBackAndBadTextGivesTheDefault() throws Exception {
        // The assertions treat the first 24 bytes as header, so only the 37 bytes after them must
        // come back from decryption.
        byte[] packet = new byte[24 + 37];
        for (int i = 0; i < packet.length; i++) {
            // With i * 7 wrapping past 127, all 61 bytes differ, because 7 is odd and so coprime
            // to 256; a decryption that shifts or drops a byte cannot match.
            packet[i] = (byte) (i * 7);
        }
        byte[] sent = CryptoUtils.encodePacket(packet, 0);
        // The encoded packet carries 1 at offset 4.
        assertEquals(1, sent[4]);
        // Offset 1 holds the low byte of the encoded length; masking both sides with 0xFF compares
        // them as unsigned values.
        assertEquals(sent.length & 0xFF, sent[1] & 0xFF);
        byte[] body = Arrays.copyOfRange(sent, 24, sent.length);
        // The encoded body must decrypt with the cached id back to the plain body.
        assertArrayEquals(Arrays.copyOfRange(packet, 24, packet.length),
                CryptoUtils.decryptBytes(CryptoUtils.getCachedId(), body));

        String key = "0123456789abcdef";
        // The same 16-character string is passed as both key arguments.
        byte[] secret = CryptoUtils.encryptWithKey("请假一天".getBytes(), key, key);
        // decrypt takes Base64 text, hence the NO_WRAP encoding, and the round trip must keep
        // non-ASCII text intact.
        assertEquals("请假一天", CryptoUtils.decrypt(Base64.encodeToString(secret, Base64.NO_WRAP), key));
        // Text that is not an encrypted payload gives null from decrypt, while decryptOrDefault
        // returns the given fallback instead.
        assertNull(CryptoUtils.decrypt("not a packet", key));
        assertEquals("默认", CryptoUtils.decryptOrDefault("not a packet", "默认"));
    }

    @Test
    public void wakeConfigParsesIntoItsFields() {
        // Both numeric flags are 2, and the assertions below show that value reads as false for
        // the stat flag but as true for the disable flag.
        WakeConfig config = WakeController.parseConfig("{\"app_wakeup_stat\":2,\"app_wakeup_disable\":2,"
                + "\"app_wakeup_threshold\":60,\"app_get_threshold\":5,\"app_report_threshold\":9,"
                + "\"app_package_config\":\"enable\",\"app_package_list\":[\"a.b\",\"c.d\"],"
                + "\"app_blacklist\":[\"e.f\"],\"app_wakeup_config\":\"disable\"}");
        assertFalse(config.isWakeupStat());
        assertTrue(config.isWakeupDisable());
        assertEquals(60, config.getWakeupThreshold());
        assertEquals(5, config.getGetThreshold());
        assertEquals(9, config.getReportThreshold());
        assertEquals("enable", config.getPackageConfig());
        assertEquals(Arrays.asList("a.b", "c.d"), config.getPackageList());
        assertEquals(Arrays.asList("e.f"), config.getBlacklist());
        // With app_wakeup_config set to "disable", isWakeupEnabled reads false while
        // isWakeupedEnabled reads true.
        assertFalse(config.isWakeupEnabled());
        assertTrue(config.isWakeupedEnabled());
        // An empty string yields null rather than a config with defaults.
        assertNull(WakeController.parseConfig(""));
    }

    @Test
    public void buildPropertiesOfTheSystemFileAreRead() throws Exception {
        // BuildProperties will read build.prop from this temporary directory once it becomes the
        // Android root.
        File root = Files.createTempDirectory("system").toFile();
        try (FileWriter out = new FileWriter(new File(root, "build.prop"))) {
            // The comment line has to be skipped; the version-code key is what checkSystemVersion
            // is expected to match.
            out.write("# build\nro.miui.ui.version.code=9\nro.build.display.id=V9.5\n");
        }
        File before = Environment.getRootDirectory();
        // Environment.getRootDirectory returns the static DIR_ANDROID_ROOT, so replacing that
        // field by reflection redirects the lookup.
        ReflectionHelpers.setStaticField(Environment.class, "DIR_ANDROID_ROOT", root);
        try {
            BuildProperties properties = new BuildProperties();
            assertEquals(BuildProperties.MIUI, properties.checkSystemVersion());
            assertEquals("V9.5", properties.getProperty("ro.build.display.id"));
        } finally {
            ReflectionHelpers.setStaticField(Environment.class, "DIR_ANDROID_ROOT", before);
        }
        // After the restore, a fresh instance finds no such key and reports UNKNOWN, so nothing is
        // carried over from the earlier instance.
        assertEquals(BuildProperties.UNKNOWN, new BuildProperties().checkSystemVersion());
    }

    @Test
    public void deviceInfoListsEachSimAndLeavesAnEmptySlotBlank() {
        Context context = RuntimeEnvironment.getApplication();
        // The group and index pairs are handed to PropertyKeys unchanged; the assertions show
        // which values end up as imei, imsi and iccid.
        property(0, 0, "860000000000011");
        property(0, 1, "860000000000022");
        property(1, 0, "460001234567801");
        property(1, 1, "460001234567802");
        property(3, 11, "89860000000000000001");
        property(3, 12, "89860000000000000002");
        // Both slots READY gives two entries, in slot order.
        property(4, 0, "READY,READY");
        List<SimInfo> sims = DeviceInfo.getDeviceInfoList(context);
        assertEquals(2, sims.size());
        assertSim(sims.get(0), "860000000000011", "460001234567801", "89860000000000000001");
        assertSim(sims.get(1), "860000000000022", "460001234567802", "89860000000000000002");

        // With the second slot ABSENT, its entry is still listed with its IMEI, but its IMSI and
        // ICCID come back null.
        property(4, 0, "READY,ABSENT");
        sims = DeviceInfo.getDeviceInfoList(context);
        assertSim(sims.get(1), "860000000000022", null, null);
    }

    private static void property(int group, int index, String value) {
        // ShadowSystemProperties.override makes later system-property reads of that key return the
        // value.
        ShadowSystemProperties.override(PropertyKeys.getKey(group, index), value);
    }

    private static void assertSim(SimInfo sim, String imei, String imsi, String iccid) {
        // SimInfo fields are compared directly as public fields.
        assertEquals(imei, sim.imei);
        assertEquals(imsi, sim.imsi);
        assertEquals(iccid, sim.iccid);
    }
}
