package com.elrovan.DataBinder.core;

import com.elrovan.DataBinder.IBindedObjectChanged;
import com.elrovan.DataBinder.IBinderChanged;
import com.elrovan.DataBinder.IBinderFiledEdited;
import com.elrovan.DataBinder.TBindedObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.logging.log4j.LogManager;

/**
 * Coordinates field binders for one default data object and any number of named data objects. Each
 * object lives in its own BinderItem with its own changed flag. Change listeners fire only when
 * the overall changed state flips.
 */
public class TBaseBinder {
	/**
	 * Проверить что конкретное поле в конкретном объекте изменено
	 * 
	 * !!! не работает для вложеных привязчиков 
	 * 
	 * @param dataFieldName имя поля
	 * @return true - данное поле объекта изменено
	 */
	public boolean IsDataFieldChanged(String dataFieldName) {
		TDataFieldBinder binder = getDefaultDataFieldBinder(dataFieldName);
		return binder != null && binder.IsChanged();
	}

	/**
	 * Повторно загрузить конкретное поле из объекта в форму (как ReLoadAllDataObjects)
	 * !!! не работает для вложеных привязчиков 
	 * @param dataFieldName имя поля
	 */
	public void ReloadDataField(String dataFieldName) throws Exception {
		TDataFieldBinder binder = getDefaultDataFieldBinder(dataFieldName);
		if (binder != null) {
			binder.LoadData(mDefaultBinderItem.mDataObject);
			// Recounts the item's flag from its fields and notifies if the overall state flipped.
			iProcessFieldChange(false, null);
		}
	}

	protected TDataFieldBinder getDefaultDataFieldBinder(String dataFieldName) {
		if (mDefaultBinderItem != null) {
			for (TDataFieldBinder binder : mDefaultBinderItem.mDataBinders) {
				if (binder.GetName().equals(dataFieldName))
					return binder;
			}
		}
		return null;
	}

	/** 
	 * Признак изменения данных в биндере
	 * @return true если что то изменилось (в любом из дата объектов)
	 */
	public boolean IsChanged() {
		// Reads only the cached item flags, not the field binders. checkHasChangedField asks each
		// field binder directly.
		if (IsDefaultDataObjectChanged())
			return true;

		if (mBinderItems != null) {
			for (BinderItem binderItem : mBinderItems.values()) {
				if (binderItem.mIsChanged) 
					return true;
			}
		}

		return false;
	}

	public boolean IsDefaultDataObjectChanged() {
		if (mDefaultBinderItem != null)
			return mDefaultBinderItem.mIsChanged;

		return false;
	}

	public boolean IsNamedObjectChangedChanged(String dataObjectName) {
		BinderItem item = getBinderItemByName(dataObjectName);
		if (item != null)
			return item.mIsChanged;

		return false;
	}
	/**
	 * событие изменения поля
	 */
	void iProcessFieldEdited(String dataFieldName, Object oldValue, Object newValue) {
		// Listeners are called in the order they were added.
		if (mFieldEditedListeners != null) {
			for (IBinderFiledEdited listener : mFieldEditedListeners) {
				listener.NotifyBinderFieldEdited(dataFieldName, oldValue, newValue);
			}
		}
	}

	/**
	 * событие изменения поля (во время сохранения или загрузки данных из формы)
	 */
	void iProcessFieldChange(boolean isChanged, String dataObjectName) {
		// A null name selects the default item.
		BinderItem item = getBinderItemByName(dataObjectName);

		// пришедший флаг отличается от текущего
		if (item.mIsChanged != isChanged) {
			// The state is captured before the flag moves, so notifyIfChanged can detect a real
			// transition.
			boolean curChanged = IsChanged();

			// если в общем данные биндера - не измененные нужно проверить каждое из дочерних полей чтобы проверить что они тоже не изменились
			// обычно такое кастрация нужна при загрузке данных в форму (пока не вижу такой необходимости для сохранения)
			if (!isChanged) {

				// проверочка 
				item.mIsChanged = false;

				// An incoming "unchanged" is not trusted. The flag stays set while any field
				// binder of the item still reports a change.
				for (TDataFieldBinder binder : item.mDataBinders) {
					// есть хоть одно измененное поле - объект изменен - а флаг пришел о null - врет - пусть приедет пока все равно не важно какой!
					if (binder.IsChanged()) {
						item.mIsChanged = true;
						break;
					}
				}
			}
			else {
				item.mIsChanged = isChanged;
			}

			// после подкорректировки опять не совпал
			if (curChanged == item.mIsChanged) 
				return ;

			// Listeners hear about it only when the overall state now differs from curChanged.
			notifyIfChanged(curChanged);
		}
	}

	/**
	 * если явно изменился общий объект - уведомить об этом
	 */
	protected void notifyIfChanged(boolean oldChanged) {
		// Fires only on a transition. Every caller must capture IsChanged() before its mutation
		// and pass that value here.
		if (mChandedListeners != null) {
			boolean isChanged = IsChanged();
			if (isChanged == oldChanged) 
				return;

			for (IBinderChanged listener : mChandedListeners) {
				listener.NotifyBinderChanged(isChanged);
			}
		}
	}

	/**
	 * Проверить есть ли хоть одно измененное поле (во всех дата объектах)
	 * @return true если хотя бы одно поле изменено
	 */
	protected boolean checkHasChangedField() {
		// Named items are checked first, then the default item. The first changed field ends the
		// search.
		if (mBinderItems != null) {
			for (BinderItem binderItem : mBinderItems.values()) {
				for (TDataFieldBinder binder : binderItem.mDataBinders) {
					if (binder.IsChanged())
						return true;
				}
			}
		}

		if (mDefaultBinderItem != null) {
			for (TDataFieldBinder binder : mDefaultBinderItem.mDataBinders) {
				if (binder.IsChanged())
					return true;
			}
		}

		return false;
	}

	/**
	 * Перепоказать все поля
	 * Для всех дата объектов
	 * @throws Exception
	 */
	public void ReLoadAllDataObjects() throws Exception {
		// Baseline for notifyIfChanged after all items are reloaded.
		boolean curChanged = IsChanged();
		// ищем данные для текущего объекта

		if (mDefaultBinderItem != null) {
			// Each item reloads from the object it already holds. loadData resets its changed
			// flag.
			mDefaultBinderItem.LoadDataObject(mDefaultBinderItem.mDataObject);
		}

		if (mBinderItems != null) {
			for (BinderItem binderItem : mBinderItems.values()) {
				binderItem.LoadDataObject(binderItem.mDataObject);
			}
		}

		notifyIfChanged(curChanged);
	}

	/**
	 * Сохранить все поля
	 * Для всех дата объектов
	 * @return true если хотя бы один дата объект был сохранен с изменениями
	 * @throws Exception
	 */
	public boolean SaveAllDataObjects() throws Exception {
		// The default item is saved first, then every named item. A change in one item does not
		// stop the others from saving.
		boolean wasChanged = false;
		boolean curChanged = IsChanged();

		// ищем данные для текущего объекта
		if (mDefaultBinderItem != null) {
			if (mDefaultBinderItem.SaveDataObject(mDefaultBinderItem.mDataObject, mDoSaveOnlyChangedFields)) {
				wasChanged = true;
			}
		}

		// если даже основной сохранился (или сохранять на было), то будем сохранять и дополнительные объекты
		if (mBinderItems != null) {
			for (BinderItem binderItem : mBinderItems.values()) {
				if (binderItem.SaveDataObject(binderItem.mDataObject, mDoSaveOnlyChangedFields)) {
					wasChanged = true;
				}
			}
		}

		notifyIfChanged(curChanged);
		return wasChanged;
	}

	/**
	 * Save data to data object (entity)
	 * @param outDataObject - entity to fill 
	 * @throws Exception
	 */
	public boolean SaveDataObject(Object outDataObject) throws Exception {
		// ищем данные для текущего объекта
		if (mDefaultBinderItem != null) {
			boolean curChanged = IsChanged();
			boolean wasChanged = mDefaultBinderItem.SaveDataObject(outDataObject, mDoSaveOnlyChangedFields);
			notifyIfChanged(curChanged);
			return wasChanged;
		}

		// Only the default item is used here. Named items must go through SaveNamedDataObject.
		throw new Exception("SaveDataObject - mDefaultBinderItem is missed");
	}

	public boolean GetData(Object outDataObject) throws Exception {
		// ищем данные для текущего объекта
		if (mDefaultBinderItem != null)
			return mDefaultBinderItem.GetData(outDataObject);

		throw new Exception("GetData - mDefaultBinderItem is missed");
	}

	// На основе данных Объекта заполняет форму 
	public void SetData(Object dataObject) throws Exception {
		// ищем данные для текущего объекта
		if (mDefaultBinderItem != null) {
			boolean curChanged = IsChanged();

			// SetData can raise the item's changed flag but never clears it.
			mDefaultBinderItem.SetData(dataObject);

			notifyIfChanged(curChanged);
		}
		else {
			throw new Exception("LoadDataObject - mDefaultBinderItem is missed");
		}
	}

	/**
	 * Sava data to data object (data object)
	 * @param name - name for data object
	 * @param outDataObject - object to save data
	 * @throws Exception
	 * 
	 * @return true if values in this object was changed
	 */
	public boolean SaveNamedDataObject(String name, Object outDataObject) throws Exception {
		// An unknown name throws instead of creating an item. Items are created only when field
		// binders register.
		if ((mBinderItems == null) || !mBinderItems.containsKey(name)) {
			throw new Exception("SaveNamedDataObject -  BinderItem ["+name+"] is missed");
		}

		// ищем данные для текущего объекта
		boolean curChanged = IsChanged();
		boolean wasChanged = mBinderItems.get(name).SaveDataObject(outDataObject, mDoSaveOnlyChangedFields);
		notifyIfChanged(curChanged);
		return wasChanged;
	}

	/**
	 * Load entity to controls (with undo and notify about changes of state)
	 * @param dataObject
	 * @throws Exception
	 */
	public void LoadDataObject(Object dataObject) throws Exception {
		// ищем данные для текущего объекта
		if (mDefaultBinderItem != null) {
			boolean curChanged = IsChanged();

			mDefaultBinderItem.LoadDataObject(dataObject);

			notifyIfChanged(curChanged);
		}
		else {
			throw new Exception("LoadDataObject - mDefaultBinderItem is missed");
		}
	}

	/**
	 * Load entity to controls and bind for change (with undo and notify about changes of state)
	 * @param bindedObject
	 * @throws Exception
	 */
	public void LoadBindedObject(TBindedObject bindedObject) throws Exception {
		// ищем данные для текущего объекта
		if (mDefaultBinderItem != null) {
			boolean curChanged = IsChanged();

			mDefaultBinderItem.LoadBindedObject(bindedObject);

			notifyIfChanged(curChanged);
		}
		else {
			throw new Exception("LoadDataObject - mDefaultBinderItem is missed");
		}

	}

	/**
	 * Bind entity to controls 
	 * @param bindedObject - wrap that support notification about changes of entity 
	 * @throws Exception
	 */
	public void BindBindedObject(TBindedObject bindedObject) throws Exception {
		// ищем данные для текущего объекта
		if (mDefaultBinderItem != null) {
			boolean curChanged = IsChanged();

			mDefaultBinderItem.BindBindedObject(bindedObject);

			notifyIfChanged(curChanged);
		}
		else {
			throw new Exception("BindBindedObject - mDefaultBinderItem is missed");
		}
	}

	/**
	 * Load data from data object (api object)
	 * @param name - name for data object
	 * @param dataObject - object to load data
	 * @throws Exception
	 */
	public void LoadNamedDataObject(String name, Object dataObject) throws Exception {
		if ((mBinderItems == null) || !mBinderItems.containsKey(name)) {
			throw new Exception("LoadNamedDataObject - BinderItem ["+name+"] is missed");
		}

		// ищем данные для текущего объекта
		boolean curChanged = IsChanged();
		// The existence of the name is checked above, so get() cannot return null here.
		BinderItem binderItem = mBinderItems.get(name);

		binderItem.LoadDataObject(dataObject);

		notifyIfChanged(curChanged);
	}

	/**
	 * Load object into named data object and bind to controls 
 	 * @param name - name for data object
	 * @param bindedObject
	 * @throws Exception
	 */
	public void LoadNamedBindedObject(String name, TBindedObject bindedObject) throws Exception {
		if ((mBinderItems == null) || !mBinderItems.containsKey(name)) {
			throw new Exception("LoadNamedDataObject - BinderItem ["+name+"] is missed");
		}

		// ищем данные для текущего объекта
		boolean curChanged = IsChanged();
		BinderItem binderItem = mBinderItems.get(name);

		binderItem.LoadBindedObject(bindedObject);

		notifyIfChanged(curChanged);
	}

	/**
	 * Bind object controls
	 * @param name - name for dataobject
	 * @param bindedObject - object that support notification about changes of data
	 * @throws Exception
	 */
	public void BindNamedBindedObject(String name, TBindedObject bindedObject) throws Exception {
		if ((mBinderItems == null) || !mBinderItems.containsKey(name)) {
			throw new Exception("BindNamedBindedObject - BinderItem ["+name+"] is missed");
		}

		// ищем данные для текущего объекта
		boolean curChanged = IsChanged();
		BinderItem binderItem = mBinderItems.get(name);

		binderItem.BindBindedObject(bindedObject);

		notifyIfChanged(curChanged);
	}

	/**
	 * Return default data object (object for default binder item)
	 */
	public Object GetDataObject() {
		// Requires a default item. With none, this throws NullPointerException.
		return mDefaultBinderItem.mDataObject;
	}

	/**
	 * Return named data object (object for named binder item)
	 */
	public Object GetNamedDataObject(String name) {
		// The name must already be registered, otherwise this throws NullPointerException.
		return mBinderItems.get(name).mDataObject;
	}

	/**
	 * Return default binded object (for default binder item)
	 */
	public TBindedObject GetBindedbject() {
		return mDefaultBinderItem.mBindedObject;
	}

	/**
	 * Return named binded object (object for named binder item)
	 */
	public TBindedObject GetNamedBindedObject(String name) {
		return mBinderItems.get(name).mBindedObject;
	}

	/**
	 * Clear all data objects for all binder items
	 */
	public void ClearDataObjects() {
		if (mDefaultBinderItem != null) {
			mDefaultBinderItem.Clear();
		}

		if (mBinderItems != null) {
			for (BinderItem binderItem : mBinderItems.values()) {
				binderItem.Clear();
			}
		}
	}

	List<TDataFieldBinder> getDataBindersForMainObject() {
		if (mDefaultBinderItem == null) {
			// The default item is created on first request, so binders for the main object always
			// have a list to join.
			mDefaultBinderItem = new BinderItem(this);
		}
		return mDefaultBinderItem.mDataBinders;
	}

	List<TDataFieldBinder> getDataBindersForNamedObject(String name) {
		// A null name falls back to the default item. Otherwise, a named item is created the first
		// time a binder registers under that name.
		if (name == null) {
			return getDataBindersForMainObject();
		}

		if (!mBinderItems.containsKey(name)) {
			mBinderItems.put(name, new BinderItem(this));
		}

		return mBinderItems.get(name).mDataBinders;
	}

	/**
	 * назначить слушателя на состояние изменения данных в биндере была изменена или не была
	 */
	public void AddChangeListener(IBinderChanged listener) {
		if (mChandedListeners == null) {
			mChandedListeners = new ArrayList<IBinderChanged>();
		}

		// Adding the same listener twice makes it fire twice. RemoveChangeListener removes one
		// occurrence.
		mChandedListeners.add(listener);
	}

	/**
	 * удалить слушателя состояния изменения данных биндера
	 */
	public void RemoveChangeListener(IBinderChanged listener) {
		if (mChandedListeners != null) {
			mChandedListeners.remove(listener);
		}
	}

	/**
	 * назначить слушателя на изменение поля
	 */
	public void AddFieldEditedListener(IBinderFiledEdited listener) {
		if (mFieldEditedListeners == null) {
			mFieldEditedListeners = new ArrayList<IBinderFiledEdited>();
		}

		// Adding the same listener twice makes it fire twice.
		mFieldEditedListeners.add(listener);
	}

	/**
	 * удалить слушателя изменения поля
	 */
	public void RemoveFieldEditedListener(IBinderFiledEdited listener) {
		if (mFieldEditedListeners != null) {
			mFieldEditedListeners.remove(listener);
		}
	}

	/**
	 * Установить поведение сохранения данных формы в объект - сохранять только то что редактировалось или все.
	 * Если несколько объектов - то действие распостраняется на все из них (так как может и не рабоать при установке +) )
	 * 
	 *  По умолчанию - только измененные.
	 *  Актуально - когда начальное значение Entity и значение выставленное на форме не совпадает. 
	 *  Если установлено что сохранять не надо.  Значения не перейдут своим исконным начальным, сохранится 
	 *  значение которое лежало изначально в объекте, а не загруженное в форму.
	 *  
	 * @param value - true if save only changed fields. (defaul true)
	 */
	public void SetDoSaveOnlyChangedFields(boolean value) {
		// Read at each save, so it applies to every item from the next save on.
		mDoSaveOnlyChangedFields = value;
	}

	/**
	 * Save Only changed fields features
	 * 
	 * @see SetDoSaveOnlyChangedFields 
	 * 
	 * @return возвращает признак что данные будут сохранятся только для измененных полей 
	 */
	public boolean GetDoSaveOnlyChangedFields() {
		return mDoSaveOnlyChangedFields;
	}

	/**
	 * Признак того что при загрузке данных в форму они немеднено запоминаются и при вызове метода Save сохраняются те поля кот. были отредактированы.
	 * Когда TRUE - в Save данных
	 * 		- SetData - все поля переносятся в Entity
	 *      - Save - в Entity переносятся только те поля которые были отредактированы
	 *
	 * Когда FALSE - полностью логика не предусматривает для entity (в любом из ее полей) запоминание старого значения, поэтому в Save данных 
	 * 		- SetData - все поля переносятся в Entity
	 *      - Save - все поля переносятся в Entity при вызове метода Save независимо от того отредактирова ли каждое следующее из них 
	 */
	protected boolean mDoSaveOnlyChangedFields = true; // по умолчанию значения что были отредактированы и только они и сохраняются

	protected List<IBinderChanged> mChandedListeners = null;
	protected List<IBinderFiledEdited> mFieldEditedListeners = null;

	protected Map<String, BinderItem> mBinderItems = new HashMap<String, BinderItem>();

	protected BinderItem mDefaultBinderItem = null;

	/**
	 * A null name means the default item. An unknown name returns null.
	 */
	protected BinderItem getBinderItemByName(String name) {
		if (name == null)
			return mDefaultBinderItem;

		if (!mBinderItems.containsKey(name))
			return null;

		return mBinderItems.get(name);
	}

	protected void notifyAboutFailedBinder(String errorMessage) {
	}

	/**
	 * Per-object state: the data object, its optional wrapper, the field binders, and the changed
	 * flag used by IsChanged.
	 */
	class BinderItem implements IBindedObjectChanged  {

		public boolean mIsChanged = false;

		// данные конкретного объекта
		public Object mDataObject = null;
		// обертка и наблюдение за изменением объекта (можно не указывать просто привязка а используется для сохранения изменений и должна использоваться вместе с оберткой)
		public TBindedObject mBindedObject = null; 
		// сохрание признака того что данные объекта привязаны к форме иди просто загружается
		public boolean mIsBinded = false; 

		// привязчики всех полей формы
		public List<TDataFieldBinder> mDataBinders = new ArrayList<TDataFieldBinder>();

		// привязчик-владелец
		public TBaseBinder mOwner = null;

		public BinderItem(TBaseBinder owner) {
			mOwner = owner;
		}

		/**
		 * Метод сохранения данных
		 * @param outDataObject
		 * @param doSaveOnlyChangedFields - признак того что данные будут сохранятся только для измененных полей 
		 * @return true если хотябы в одном поле были сохранения изменения
		 * @throws Exception
		 */
		public boolean SaveDataObject(Object outDataObject, boolean doSaveOnlyChangedFields) throws Exception {
			boolean wasChanged = false;
			for (TDataFieldBinder binder : mDataBinders) {
				// When doSaveOnlyChangedFields is set, fields whose binder reports no change are
				// left untouched in outDataObject.
				if (doSaveOnlyChangedFields) {
					if (!binder.IsChanged())
						continue;
				}

				if (binder.SaveData(outDataObject))
					wasChanged = true;
			}

			// After any save the item counts as unchanged.
			mIsChanged = false; // все по сохранению изменений

			// The wrapper is told about the save so its own listeners see the new state.
			if (mBindedObject != null) {
				// по идее уведомляется не о том что на добавилось с последнего сохранения, а с позиции того что на экране - вообще нет изменений в dataObject, так что уведомление тоже не проходит - ошибка!!!
				// Но поменял механизм сохранения на user - в Binder::SaveNamedObject - нужно его проверитьв DocRepositotyControl и где он вообще используется в коде						

				if (wasChanged || (!doSaveOnlyChangedFields))
					mBindedObject.NotifyAboutChangedObject(); // после сохранения уведомить что бы обертка знала

			}

			return wasChanged;
		}

		/**
		 * Метод получения данных
		 * @param outDataObject - в который добавить данные
		 * @return возвращает признак того что в Obj добавлены новые данные, не просто скопированные
		 * @throws Exception
		 */
		public boolean GetData(Object outDataObject) throws Exception {
			boolean wasChanged = false;
			for (TDataFieldBinder binder : mDataBinders) {
				if (binder.GetData(outDataObject))
					wasChanged = true;
			}
			return wasChanged;
		}

		/**
		 * Установка данных объекта на форму
		 * @param obj - объект с данными 
		 * @throws Exception
		 */
		public void SetData(Object obj) throws Exception {
			// The flag is only raised here, never cleared. Only a save or a reload resets it.
			for (TDataFieldBinder binder : mDataBinders) {
				binder.SetData(obj);

				if (binder.IsChanged()) {
					mIsChanged = true; // установлен признак изменения который нельзя очистить иначе как непосредственным сохранением значений в поле (statics binder не меняет состояние isChanged - чтобы не потерять значения из Data предыдущего)
				}
			} // for
		}    

		/**
		 * загрузка данных объекта на форму
		 * @param obj - объект с данными
		 * @throws Exception
		 */
		public void LoadDataObject(Object obj) throws Exception {
			// The object is remembered so ReLoadAllDataObjects and the getters can reach it later.
			mDataObject = obj;
			loadData();
		} 

		/**
		 * загрузка данных объекта на форму
		 * @param bindedObject - обертка объекта с данными
		 * @throws Exception
		 */
		public void LoadBindedObject(TBindedObject bindedObject) throws Exception {
			// A wrapper bound before stops driving this item.
			Clear();
			mBindedObject = bindedObject; // Все изменение сохраняется в Data этой обертки
			// A loaded wrapper is kept for save notifications, but no listener is registered.
			// Clear must therefore not unregister it.
			mIsBinded = false;

			LoadDataObject(bindedObject.GetObject());
		}

		/**
		 * Подключить (привязать) отображение к конкретному объекту
		 * не просто скопировать значения а именно привязать!
		 * 
		 * @param bindedObject обертка данных (через которую больше всего взаимодействие идет с контролом) 
		 * 
		 * @throws Exception
		 */ 
		public void BindBindedObject(TBindedObject bindedObject) throws Exception {
			// A wrapper bound before stops driving this item.
			Clear();
			mBindedObject = bindedObject;
			// Registered before loading, so later changes of the wrapped object reload the form
			// through NotifyBindedObjectChanged.
			bindedObject.RegisterChangedListener(this);
			mIsBinded = true;

			// в Data все и грузится в будущем
			LoadDataObject(bindedObject.GetObject());
		}


		/**
		 * Очистка всех локальных структур и сохранения данных (не затрагиваем уже определнные нами канньшие - типа колонок)
		 */
		public void Clear() {
			mIsChanged = false;

			mDataObject = null;

			if (mBindedObject != null) {
				// Only a bound wrapper has this item registered as a listener.
				if (mIsBinded)
					mBindedObject.UnRegisterChangedListener(this);

				mIsBinded = false;
				mBindedObject = null;
			}			
		}

		protected void loadData() throws Exception {
			for (TDataFieldBinder binder : mDataBinders) {
				binder.LoadData(mDataObject);
			}

			// Reset after all fields are loaded, because loading is not an edit.
			mIsChanged = false;
		} 




		/* (non-Javadoc)
		 * @see com.elrovan.DataBinder.IBindedObjectChanged#NotifyBindedObjectChanged(com.elrovan.DataBinder.TBindedObject)
		 */
		@Override
		public void NotifyBindedObjectChanged(TBindedObject bindedObject) {
			// Runs as a callback from the wrapper, so failures are logged and reported through
			// notifyAboutFailedBinder instead of thrown.
			try {
				boolean curChanged = mOwner.IsChanged();

				// Takes the wrapper's current object, which may have been replaced since binding.
				mDataObject = bindedObject.GetObject();
				loadData();

				mOwner.notifyIfChanged(curChanged);
			}
			catch (Exception e) {
				LogManager.getLogger(TBaseBinder.class).error("NotifyBindedObjectChanged failed", e);
				mOwner.notifyAboutFailedBinder("NotifyBindedObjectChanged failed - "+e.getMessage());
			}
		}
	}

}
