package com.brarono.gifticon.network.controller;

import android.content.Context;
import android.os.Handler;

import com.brarono.gifticon.exception.ApplicationException;
import com.brarono.gifticon.exception.BackProcessException;
import com.brarono.gifticon.exception.DBException;
import com.brarono.gifticon.exception.NetworkException;

/**********************************************************************
 * Module name: BaseCtrl
 * Type : class 
 * Purpose : Network 에 관한 가장 기본이 되는 class이다. Template Method
 * Pattern으로 작성
 * 
 **********************************************************************/
public abstract class BaseCtrl {
	
	/** if successed, result value will be stored here. */
	protected BaseResultBean result = new BaseResultBean();

	/**
	 * Instantiates a new base ctrl.
	 */
	public BaseCtrl() {
	}

	/**
	 * network 에 관련된 작업을 수행한다.
	 * 
	 * @param context
	 *            the context
	 * @param handler
	 *            the handler
	 * @param object
	 *            the object
	 * 
	 * @return the base result bean
	 */
	public BaseResultBean execute(Context context, Handler handler, Object object) {
		// If process throws, result is not reassigned, so the failure fields land on the fresh
		// bean created here.
		result = new BaseResultBean();
		try {

			result = process(context, handler, object);
			// A null return still counts as success and gets an empty bean.
			if (result == null)
				result = new BaseResultBean();

			result.isSuccess = true;
			result.resultMessage = "SUCCESS";
			result.resultCode = 0;

		} catch (NetworkException e) {
			// Codes per exception type: network 10001, DB 20001, back process 40001, application
			// 50001, anything else 90001.
			result.isSuccess = false;
			result.resultMessage = e.toString();
			result.resultCode = 10001;
		} catch (DBException e) {
			result.isSuccess = false;
			result.resultMessage = e.toString();
			result.resultCode = 20001;
		} catch (BackProcessException e) {
			result.isSuccess = false;
			result.resultMessage = e.toString();
			result.resultCode = 40001;
		} catch (ApplicationException e) {
			result.isSuccess = false;
			result.resultMessage = e.toString();
			result.resultCode = 50001;
		} catch (Exception e) {
			// Exception is caught last so each specific type keeps its own code.
			result.isSuccess = false;
			result.resultMessage = e.toString();
			result.resultCode = 90001;
		}

		return result;
	}

	/**
	 * network 에 관련된 작업을 수행한다. Template Method Pattern
	 * 
	 * @param context
	 *            the context
	 * @param handler
	 *            the handler
	 * @param object
	 *            the object
	 * 
	 * @return the base result bean
	 * 
	 * @throws Exception
	 *             the exception
	 */
	abstract protected BaseResultBean process(Context context, Handler handler,
			Object object) throws Exception;
}
