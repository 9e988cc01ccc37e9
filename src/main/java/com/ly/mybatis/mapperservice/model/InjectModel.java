/*
 * Wraps a source entity and a target object so callers can read and write both through one
 * string-keyed view. A key that names a property of the target's class is read and written on the
 * target by reflection. Any other key goes to a side map that starts as a copy of the entity's
 * non-null properties. The target must be non-null, since the constructor reads its class. sync
 * adopts another model's key and target and merges the two side maps.
 */
package com.ly.mybatis.mapperservice.model;

import cn.hutool.core.bean.BeanUtil;
import cn.hutool.core.bean.PropDesc;
import cn.hutool.core.bean.copier.CopyOptions;
import cn.hutool.core.util.ReflectUtil;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

/**
 * Injection Model
 *
 */
public class InjectModel {
	private Serializable key;
	private Object entity;
	private Object inject;
	private Map<String, PropDesc> propDescMap;
	private Map<String, Object> property = new HashMap<>();

	public InjectModel(Object entity,Class<?> dtoClass) {
		// A null entity gives a fresh dtoClass instance; otherwise the entity's non-null
		// properties are copied into a new dtoClass bean, ignoring copy errors.
		this(entity,entity==null
				?ReflectUtil.newInstanceIfPossible(dtoClass)
				: BeanUtil.toBean(entity,dtoClass, CopyOptions.create().setIgnoreError(true).setIgnoreNullValue(true)));
	}

	public InjectModel(Object entity, Object inject) {
		this.entity = entity;
		if (entity!=null){
			// The side map gets every non-null entity property, including names the target also
			// has; get and put prefer the target for those names.
			BeanUtil.beanToMap(entity,property, CopyOptions.create().setIgnoreError(true).setIgnoreNullValue(true));
		}
		propDescMap = BeanUtil.getBeanDesc(inject.getClass()).getPropMap(false);
		this.inject = inject;
	}

	public Serializable getKey() {
		return key;
	}

	public InjectModel setKey(Serializable key) {
		this.key = key;
		return this;
	}

	public <T> void setEntity(T entity) {
		this.entity = entity;
	}

	@SuppressWarnings("unchecked")
	public <T> T getEntity() {
		return (T) entity;
	}

	public <T> void setInject(T inject) {
		this.inject = inject;
	}

	@SuppressWarnings("unchecked")
	public <T> T getInject() {
		return (T) inject;
	}

	public boolean containsKey(String key,Class<?> clazz) {
		PropDesc propDesc = propDescMap.get(key);
		Object value = property.get(key);
		// True when the key is a target property whose field class fits clazz, or the side map
		// holds a non-null value of a fitting type; a null clazz skips the type check. Example:
		// target field Long id with clazz Number gives true.
		return propDesc!=null && Optional.ofNullable(clazz).map(c->c.isAssignableFrom(propDesc.getFieldClass())).orElse(true)
				|| value!=null && Optional.ofNullable(clazz).map(c->c.isAssignableFrom(value.getClass())).orElse(true);
	}

	public boolean containsKey(String key) {
		return containsKey(key,null);
	}

	public <T> T get(String key) {
		if (propDescMap.containsKey(key)){
			// A target property shadows a side-map entry of the same name, even when the target's
			// value is null.
			return (T) propDescMap.get(key).getValue(inject);
		}
		return (T) property.get(key);
	}

	public void put(String key,Object value) {
		if (propDescMap.containsKey(key)){
			propDescMap.get(key).setValue(inject, value);
		}else {
			property.put(key, value);
		}
	}

	public void remove(String key) {
		if (propDescMap.containsKey(key)){
			// Target properties are nulled rather than removed, so containsKey still reports them
			// afterwards.
			propDescMap.get(key).setValue(inject, null);
		}else {
			property.remove(key);
		}
	}

	@SuppressWarnings("unchecked")
	public <T> T getOrDefault(String key,Object defaultValue) {
		if (propDescMap.containsKey(key)){
			// A null target value gives defaultValue, but a side-map key stored with null returns
			// null, because HashMap.getOrDefault only defaults on absent keys.
			return (T) Optional.ofNullable(propDescMap.get(key).getValue(inject)).orElse(defaultValue);
		}
		return (T) property.getOrDefault(key, defaultValue);
	}
	
	public void sync(InjectModel injectModel) {
		this.key = injectModel.key;
		this.inject = injectModel.inject;
		// Merging first means this model's entries win on equal keys; after the next line both
		// models share one map instance, while each keeps its own entity.
		injectModel.property.putAll(this.property);
		this.property = injectModel.property;
	}
}
