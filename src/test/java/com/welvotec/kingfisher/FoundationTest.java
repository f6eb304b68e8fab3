package com.welvotec.kingfisher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.briroro.basic.safety.SafetyAlgorithm;
import com.briroro.basic.safety.SafetyFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** Rules that every job rests on: the kept log-in state, the password and socket encodings, the chat key. */
@RunWith(RobolectricTestRunner.class)
public class FoundationTest {

	@Test
	public void settingsKeepTheLoginStateForANewInstance() {
		Context app = RuntimeEnvironment.getApplication();
		ReflectionHelpers.setStaticField(Settings.class, "settings", null);
		Settings.getSettings(app).setIsLogin(true);
		Settings.getSettings(app).setLoginParam("{\"account\":\"a\"}");
		ReflectionHelpers.setStaticField(Settings.class, "settings", null);
		assertTrue(Settings.getSettings(app).isLogin());
		assertEquals("{\"account\":\"a\"}", Settings.getSettings(app).getLoginParam());
	}

	@Test
	public void passwordIsSentAsItsMd5AndSocketBodiesAsBase64() {
		assertEquals("e10adc3949ba59abbe56e057f20f883e", SafetyFactory.getSafetyAlgorithm("md5").encode("123456"));
		SafetyAlgorithm base64 = SafetyFactory.getSafetyAlgorithm("base64");
		String body = "{\"content\":\"你好 & hello\"}";
		assertEquals("eyJjb250ZW50Ijoi5L2g5aW9ICYgaGVsbG8ifQ==", base64.encode(body));
		assertEquals(body, base64.decode(base64.encode(body)));
	}

	@Test
	public void aOneToOneChatIsKeyedByBothUserIdsInOrder() {
		assertEquals("O_12_34", Global.setTOTerminal(Global.resetIMessageKEY("34", "12")));
		assertEquals("O_12_34", Global.setTOTerminal(Global.resetIMessageKEY("12", "34")));
		assertEquals("M_7", Global.setTOTerminal(Global.resetIMessageKEY("M_7", "12")));
	}
}
