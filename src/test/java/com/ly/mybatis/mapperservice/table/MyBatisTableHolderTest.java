/*
 * Starts a bare Spring context containing MyBatisTableHolder, with or without a
 * MybatisPlusProperties bean. The tests check how the global db config shapes table names, column
 * case and the logic-delete field.
 */
package com.ly.mybatis.mapperservice.table;

import static org.junit.jupiter.api.Assertions.*;

import com.baomidou.mybatisplus.annotation.TableName;
import com.baomidou.mybatisplus.autoconfigure.MybatisPlusProperties;
import com.baomidou.mybatisplus.core.config.GlobalConfig;
import com.ly.mybatis.mapperservice.Example.UserInfo;

import org.junit.jupiter.api.Test;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;

class MyBatisTableHolderTest {

	@TableName("account")
	static class Account {
		private Long id;
		private Integer removed;
	}

	@TableName(value = "customer", schema = "crm", keepGlobalPrefix = true)
	static class Customer {
		private Long id;
	}

	private static MyBatisTableHolder holder(boolean withProperties) {
		AnnotationConfigApplicationContext context = new AnnotationConfigApplicationContext();
		if (withProperties) {
			MybatisPlusProperties properties = new MybatisPlusProperties();
			GlobalConfig.DbConfig dbConfig = properties.getGlobalConfig().getDbConfig();
			// Sets table prefix t_, schema app, capital mode, and removed as the logic-delete
			// property.
			dbConfig.setTablePrefix("t_").setSchema("app").setCapitalMode(true).setLogicDeleteField("removed");
			context.registerBean(MybatisPlusProperties.class, () -> properties);
		}
		context.registerBean(MyBatisTableHolder.class);
		context.refresh();
		return context.getBean(MyBatisTableHolder.class);
	}

	@Test
	void tableInfoTakesGlobalConfig() {
		TableInfo tableInfo = holder(true).get(UserInfo.class);
		// Schema and prefix are applied, and capital mode upper-cases only the derived table name
		// and columns, as in USER_NAME.
		assertEquals("app.t_USER_INFO", tableInfo.getTableName());
		assertEquals("USER_NAME", tableInfo.getFieldList().get(1).getColumn());
		// UserInfo's own @TableLogic wins over the configured removed.
		assertEquals("deleted", tableInfo.getLogicDeleteFieldInfo().getProperty());
	}

	@Test
	void globalConfigNamingRules() {
		MyBatisTableHolder holder = holder(true);
		TableInfo account = holder.get(Account.class);
		// The explicit @TableName without keepGlobalPrefix gets no t_ and is not upper-cased, but
		// the global schema still applies. removed is picked as logic-delete because Account has
		// no @TableLogic.
		assertEquals("app.account", account.getTableName());
		assertEquals("removed", account.getLogicDeleteFieldInfo().getProperty());
		TableInfo customer = holder.get(Customer.class);
		// keepGlobalPrefix adds t_, and the annotated schema crm replaces the global app.
		assertEquals("crm.t_customer", customer.getTableName());
		assertEquals("crm", customer.getSchemaName());
	}

	@Test
	void contextWithoutPropertiesKeepsDefaults() {
		// With no properties bean there is no prefix, schema or logic-delete field.
		TableInfo account = holder(false).get(Account.class);
		assertEquals("account", account.getTableName());
		assertFalse(account.isWithLogicDelete());
	}
}
