package com.ly.mybatis.mapperservice.table;

import com.baomidou.mybatisplus.core.toolkit.support.SFunction;
import com.ly.mybatis.mapperservice.table.lambda.Lambda;
import com.ly.mybatis.mapperservice.table.lambda.LambdaUtil;

import java.util.Arrays;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

/**
 * Mybatis Table Utility
 * 
 */
public class MyBatisTableUtil{
	
	/**
	 * table info holder
	 */
	private final static MyBatisTableHolder myBatisTableHolder=new MyBatisTableHolder();
	
	/**
	 * Get a column of attributes
	 * @param function 模型字段
	 * @return column name, or null if not found
	 */
	public static <T> String getColumnBySFunction(SFunction<T, ?> function) {
		Class<T> tClass=LambdaUtil.getClass(function);
		Map<String, String> map=getTableFieldMap(tClass, function);
		// Called with a single selector, so the map has at most one entry. It is null when the
		// property is not a mapped column.
		Map.Entry<String, String> entry=map.entrySet().parallelStream().findAny().orElse(null);
		if (entry==null) {
			return null;
		}
		return entry.getValue();
	}

	/**
	 * Get the table fields {Property : Column}
	 * @param tClass 模型
	 * @param functions 模型字段
	 * @return property to column map
	 */
	@SafeVarargs
	public static <T> Map<String, String> getTableFieldMap(Class<T> tClass,SFunction<T, ?>...functions) {
		TableInfo tableInfo=getTableInfo(tClass);
		Map<String, String> map=tableInfo.getFieldList().parallelStream()
				.collect(Collectors.toMap(TableFieldInfo::getProperty, TableFieldInfo::getColumn, (a,b)->a));
		if (functions.length!=0) {
			// Selectors whose property is not a column are dropped silently. No selectors returns
			// every column.
			return Arrays.stream(functions).parallel().map(LambdaUtil::getFieldName).filter(map::containsKey)
					.collect(Collectors.toMap(Function.identity(), map::get,(a,b)->a));
		}
		return map;
	}
	
	/**
	 * Get table information
	 * @param clazz 模型
	 * @return table information
	 */
	public static TableInfo getTableInfo(Class<?> clazz) {
		// The holder is created with new rather than by Spring, so no context is set on it and
		// tables are built with the default global config.
		return myBatisTableHolder.get(clazz);
	}
	
	/**
	 * Get table field information
	 * @param function 模型字段
	 * @return field information, or null if not found
	 */
	public static <T> TableFieldInfo getTableField(SFunction<T, ?> function) {
		Lambda lambda=LambdaUtil.getLambda(function);
		TableInfo tableInfo=getTableInfo(lambda.getImplClass());
		// The table is chosen by the lambda's implementing class and the field by its name. Null
		// if that field has no column.
		return tableInfo.getFieldList().parallelStream().filter(tableFieldInfo->tableFieldInfo.getProperty().equals(lambda.getImplField().getName())).findFirst().orElse(null);
	}
}
