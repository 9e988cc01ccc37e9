/*
 * Tests InjectModel wrapping an entity copied into UserDto. The tests cover reads and
 * write-through of dto properties, extra keys, removal, state sharing by sync, the type check in
 * containsKey, and getOrDefault.
 */
package com.ly.mybatis.mapperservice.model;

import static org.junit.jupiter.api.Assertions.*;

import com.ly.mybatis.mapperservice.Example.UserDto;
import com.ly.mybatis.mapperservice.Example.UserInfo;

import org.junit.jupiter.api.Test;

class InjectModelTest {

	/**
	 * Only id and userName are set, so age stays null in every model built here.
	 */
	private static InjectModel model() {
		UserInfo user = new UserInfo();
		user.setId(7L);
		user.setUserName("alice");
		return new InjectModel(user, UserDto.class);
	}

	@Test
	void injectsEntityIntoDto() {
		InjectModel model = model();
		UserDto dto = model.getInject();
		assertEquals(7L, dto.getId());
		assertEquals("alice", model.get("userName"));
		model.put("age", 30);
		model.put("note", "extra");
		assertEquals(30, dto.getAge());
		assertEquals("extra", model.get("note"));
		// Removing a dto property sets it to null in the dto; removing an extra key drops the key.
		model.remove("userName");
		model.remove("note");
		assertNull(dto.getUserName());
		assertFalse(model.containsKey("note"));
	}

	@Test
	void syncSharesKeyInjectAndExtraKeys() {
		InjectModel model = model();
		model.put("note", "extra");
		InjectModel other = new InjectModel(null, UserDto.class).setKey(1);
		model.sync(other);
		other.put("shared", true);
		assertEquals(1, model.getKey());
		assertSame(other.getInject(), model.getInject());
		assertEquals("extra", other.get("note"));
		assertEquals(true, model.get("shared"));
	}

	@Test
	void containsKeyChecksType() {
		InjectModel model = model();
		model.put("note", "extra");
		// age is null at this point, yet Number matches and String does not. The check therefore
		// follows the property's declared Integer type, not its value.
		assertTrue(model.containsKey("age", Number.class));
		assertFalse(model.containsKey("age", String.class));
		assertTrue(model.containsKey("note", String.class));
		assertFalse(model.containsKey("note", Integer.class));
	}

	@Test
	void getOrDefaultOnNullPropertyAndAbsentKey() {
		InjectModel model = model();
		model.put("stored", null);
		// A dto property holding null yields the default. An extra key stored with null counts as
		// present and yields null.
		assertEquals(0, (Integer) model.getOrDefault("age", 0));
		assertNull(model.getOrDefault("stored", "default"));
		assertEquals("default", model.getOrDefault("absent", "default"));
	}
}
