/*
 * Runs the library's jobs on one sample entity and its dto and prints each result. The table
 * metadata and the getter-to-column lookups come from MyBatisTableUtil, and the MySQL create
 * script comes from TableInfo. InjectModel copies the entity into a dto and then shares its state
 * with a second model.
 */
package com.ly.mybatis.mapperservice;

import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableLogic;
import com.baomidou.mybatisplus.annotation.Version;
import com.ly.mybatis.mapperservice.annotation.Relation;
import com.ly.mybatis.mapperservice.model.InjectModel;
import com.ly.mybatis.mapperservice.table.MyBatisTableUtil;
import com.ly.mybatis.mapperservice.table.TableFieldInfo;
import com.ly.mybatis.mapperservice.table.TableInfo;

import java.time.LocalDateTime;

/**
 * Example of the library's jobs on an annotated entity and its dto
 * 
 */
public class Example {

	/**
	 * Example entity
	 */
	@Relation(dto = UserDto.class)
	public static class UserInfo {
		@TableId
		private Long id;
		/**
		 * Unannotated fields are columns too, with names derived by camel-to-underscore
		 * conversion, so this one maps to user_name.
		 */
		private String userName;
		private Integer age;
		private LocalDateTime createTime;
		@TableLogic
		private Integer deleted;
		@Version
		private Integer version;
		/**
		 * exist = false leaves remark out of the field list, so getter lookups on it give null.
		 */
		@TableField(exist = false)
		private String remark;

		public Long getId() { return id; }
		public void setId(Long id) { this.id = id; }
		public String getUserName() { return userName; }
		public void setUserName(String userName) { this.userName = userName; }
		public Integer getAge() { return age; }
		public void setAge(Integer age) { this.age = age; }
		public LocalDateTime getCreateTime() { return createTime; }
		public void setCreateTime(LocalDateTime createTime) { this.createTime = createTime; }
		public Integer getDeleted() { return deleted; }
		public void setDeleted(Integer deleted) { this.deleted = deleted; }
		public Integer getVersion() { return version; }
		public void setVersion(Integer version) { this.version = version; }
		public String getRemark() { return remark; }
		public void setRemark(String remark) { this.remark = remark; }
	}

	/**
	 * Example dto
	 */
	public static class UserDto {
		/**
		 * The names match the entity's properties, so the tests show id and userName carried into
		 * the dto.
		 */
		private Long id;
		private String userName;
		private Integer age;

		public Long getId() { return id; }
		public void setId(Long id) { this.id = id; }
		public String getUserName() { return userName; }
		public void setUserName(String userName) { this.userName = userName; }
		public Integer getAge() { return age; }
		public void setAge(Integer age) { this.age = age; }
	}

	/**
	 * Print what the jobs compute from the example classes
	 * @param args unused
	 */
	public static void main(String[] args) {
		// Table info is computed once per class and reused; the tests assert that a second call
		// returns the same instance.
		TableInfo tableInfo=MyBatisTableUtil.getTableInfo(UserInfo.class);
		// dto comes from @Relation. form is not declared and falls back to UserInfo itself.
		System.out.println("1. table: "+tableInfo.getTableName()+", schema: "+tableInfo.getSchemaName()
				+", dto: "+tableInfo.getDtoType().getSimpleName()+", form: "+tableInfo.getFormType().getSimpleName()
				+", primary: "+tableInfo.getPrimaryFieldInfo().getColumn()+", logic delete: "+tableInfo.getLogicDeleteFieldInfo().getColumn()
				+", version: "+tableInfo.getVersionFieldInfo().getColumn());
		// getRemark resolves to null because remark is not a column.
		System.out.println("2. column of getUserName: "+MyBatisTableUtil.getColumnBySFunction(UserInfo::getUserName)
				+", of getRemark: "+MyBatisTableUtil.getColumnBySFunction(UserInfo::getRemark));
		// The second map keeps only id and age, the properties of the getters passed in.
		System.out.println("3. all columns: "+MyBatisTableUtil.getTableFieldMap(UserInfo.class)
				+", selected: "+MyBatisTableUtil.getTableFieldMap(UserInfo.class, UserInfo::getId, UserInfo::getAge));
		TableFieldInfo fieldInfo=MyBatisTableUtil.getTableField(UserInfo::getCreateTime);
		System.out.println("4. field of getCreateTime: "+fieldInfo.getProperty()+" -> "+fieldInfo.getColumn());
		System.out.println("5. "+tableInfo.getMysqlScript());

		UserInfo user=new UserInfo();
		user.setId(7L);
		user.setUserName("alice");
		// put on a dto property such as age writes into the dto. An unknown key such as note is
		// kept as an extra entry.
		InjectModel model=new InjectModel(user, UserDto.class);
		model.put("age", 30);
		model.put("note", "extra");
		// The dto prints id=7 and userName=alice from the entity and age=30 from the put.
		UserDto dto=model.getInject();
		System.out.println("6. dto: id="+dto.getId()+", userName="+dto.getUserName()+", age="+dto.getAge()
				+"; note="+model.get("note")+", containsKey(age, Integer)="+model.containsKey("age", Integer.class)
				+", getOrDefault(missing)="+model.getOrDefault("missing", "none"));
		// A null entity is accepted, and setKey returns the model so the call can be chained.
		InjectModel other=new InjectModel(null, UserDto.class).setKey(1);
		// After sync, model reports other's key 1 and the same dto instance. The two also share
		// extra keys both ways, so note shows on other and shared shows on model.
		model.sync(other);
		other.put("shared", true);
		System.out.println("7. after sync: key="+model.getKey()+", same dto="+(model.getInject()==other.getInject())
				+", note on other="+other.get("note")+", shared on model="+model.get("shared"));
	}
}
