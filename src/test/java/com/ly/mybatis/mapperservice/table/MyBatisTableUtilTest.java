/*
 * Tests the static MyBatisTableUtil on several entities. The tests cover cached table info and
 * @Relation types, getter-to-column lookups, generated MySQL scripts, @TableName rules including
 * excludeProperty and schema, and rejection of a second @TableId.
 */
package com.ly.mybatis.mapperservice.table;

import static org.junit.jupiter.api.Assertions.*;

import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import com.baomidou.mybatisplus.core.exceptions.MybatisPlusException;
import com.ly.mybatis.mapperservice.Example.UserDto;
import com.ly.mybatis.mapperservice.Example.UserInfo;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class MyBatisTableUtilTest {

	/**
	 * excludeProperty drops secret, so the column map keeps only id and payload, and getSecret
	 * resolves to null.
	 */
	@TableName(value = "t_account", schema = "app", excludeProperty = "secret")
	static class Account {
		@TableId("account_id")
		private Long id;
		private String secret;
		@TableField(exist = false)
		private String temp;
		private String payload;

		public String getSecret() { return secret; }
	}

	static class TwoIds {
		@TableId
		private Long first;
		@TableId
		private Long second;
	}

	@Test
	void tableInfoOfEntity() {
		TableInfo tableInfo = MyBatisTableUtil.getTableInfo(UserInfo.class);
		assertSame(tableInfo, MyBatisTableUtil.getTableInfo(UserInfo.class));
		// Without @TableName the class name is converted to user_info, and the schema stays null.
		assertEquals("user_info", tableInfo.getTableName());
		assertNull(tableInfo.getSchemaName());
		assertEquals(UserDto.class, tableInfo.getDtoType());
		// Undeclared @Relation types fall back to the entity for form, while vo falls back to an
		// empty array.
		assertEquals(UserInfo.class, tableInfo.getFormType());
		assertEquals(0, tableInfo.getVoTypes().length);
		// Columns follow field declaration order, and remark is left out.
		assertEquals(List.of("id", "userName", "age", "createTime", "deleted", "version"),
				tableInfo.getFieldList().stream().map(TableFieldInfo::getProperty).toList());
		assertEquals("id", tableInfo.getPrimaryFieldInfo().getProperty());
		assertEquals("deleted", tableInfo.getLogicDeleteFieldInfo().getProperty());
		assertEquals("version", tableInfo.getVersionFieldInfo().getProperty());
	}

	@Test
	void columnsByGetterReference() {
		assertEquals("user_name", MyBatisTableUtil.getColumnBySFunction(UserInfo::getUserName));
		assertNull(MyBatisTableUtil.getColumnBySFunction(UserInfo::getRemark));
		assertEquals(6, MyBatisTableUtil.getTableFieldMap(UserInfo.class).size());
		// A getter with no column, here getRemark, is skipped from the map instead of failing.
		assertEquals(Map.of("createTime", "create_time", "age", "age"),
				MyBatisTableUtil.getTableFieldMap(UserInfo.class, UserInfo::getCreateTime, UserInfo::getAge, UserInfo::getRemark));
		TableFieldInfo fieldInfo = MyBatisTableUtil.getTableField(UserInfo::getCreateTime);
		assertEquals("create_time", fieldInfo.getColumn());
		assertNull(MyBatisTableUtil.getTableField(UserInfo::getRemark));
	}

	@Test
	void mysqlScript() {
		// Column definitions are joined with a comma and newline inside the create-table wrapper,
		// and the Integer fields deleted and version become int.
		assertEquals("create table if not exists `user_info`(\n`id` bigint primary key,\n`user_name` varchar(255),\n"
				+ "`age` int,\n`create_time` datetime,\n`deleted` int,\n`version` int\n)",
				MyBatisTableUtil.getTableInfo(UserInfo.class).getMysqlScript());
	}

	@Test
	void annotatedTableRules() {
		TableInfo tableInfo = MyBatisTableUtil.getTableInfo(Account.class);
		// The schema is joined to the table name with a dot. The script quotes schema and table
		// separately as `app`.`t_account`.
		assertEquals("app.t_account", tableInfo.getTableName());
		assertEquals("app", tableInfo.getSchemaName());
		// With no @Relation, the dto and conditionForm types fall back to the entity class.
		assertEquals(Account.class, tableInfo.getDtoType());
		assertEquals(Account.class, tableInfo.getConditionFormType());
		assertEquals(Map.of("id", "account_id", "payload", "payload"), MyBatisTableUtil.getTableFieldMap(Account.class));
		assertNull(MyBatisTableUtil.getColumnBySFunction(Account::getSecret));
		assertEquals("create table if not exists `app`.`t_account`(\n`account_id` bigint primary key,\n`payload` varchar(255)\n)", tableInfo.getMysqlScript());
	}

	@Test
	void secondTableIdIsRejected() {
		assertThrows(MybatisPlusException.class, () -> MyBatisTableUtil.getTableInfo(TwoIds.class));
	}
}
