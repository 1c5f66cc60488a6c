/*
 * Creates one shared Aviator evaluator and sets it up on first use. Setup registers this project's
 * script functions and several Apache Commons utility classes under name prefixes, then disables
 * the features that let scripts create Java objects, import classes, reach static members or load
 * modules. isValid, compile and execute all go through getInstance, so the first of them to run
 * does this setup.
 */
package com.spring.boxes.dollar.support.aviator;

import com.googlecode.aviator.AviatorEvaluator;
import com.googlecode.aviator.AviatorEvaluatorInstance;
import com.googlecode.aviator.Expression;
import com.googlecode.aviator.Feature;

import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import lombok.extern.slf4j.Slf4j;

import org.apache.commons.codec.digest.DigestUtils;
import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;
import org.apache.commons.lang3.time.DateFormatUtils;
import org.apache.commons.lang3.time.DateUtils;

/**
 * @description: AviatorInstance
 */
@Slf4j
public class AviatorInstance {

    /**
     * The evaluator is created when Holder is first touched, which happens in the first
     * getInstance call.
     */
    private static class Holder {
        private static final AviatorEvaluatorInstance INSTANCE = AviatorEvaluator.newInstance();
    }

    /**
     * This flag is set to true before registration starts, so if registration fails it is not
     * tried again on later calls.
     */
    private static final AtomicBoolean INITIALIZED = new AtomicBoolean(false);

    /**
     * 手动返回实例--默认启动    #AviatorFunction    自定义的方法类
     *
     * @return
     */
    public static synchronized AviatorEvaluatorInstance getInstance() {
        //1：获取实例
        AviatorEvaluatorInstance instance = Holder.INSTANCE;
        //2：保证只会执行一次
        if (!INITIALIZED.compareAndSet(false, true)) {
            // The synchronized method and the flag together ensure that registration and
            // sandboxing run only once. Every later call gets the instance that is already set up.
            return instance;
        }
        //3：方法注册
        try {
            // The methods of AviatorFunction become available to scripts under the boxesUtils
            // prefix.
            instance.addStaticFunctions("boxesUtils", AviatorFunction.class);
            instance.addStaticFunctions("stringUtils", StringUtils.class);
            instance.addStaticFunctions("digestUtils", DigestUtils.class);
            instance.addStaticFunctions("numberUtils", NumberUtils.class);
            instance.addStaticFunctions("dateFormatUtils", DateFormatUtils.class);
            instance.addStaticFunctions("dateUtils", DateUtils.class);
            instance.addStaticFunctions("arrayUtils", ArrayUtils.class);
            instance.addStaticFunctions("collectionUtils", CollectionUtils.class);
        } catch (Exception e) {
            // A registration failure is only logged. The feature restrictions below are still
            // applied and the instance is still returned.
            log.error("[aviator] add function error;{}", e.getLocalizedMessage(), e);
        }
        //4：沙箱: 表达式可来自请求(如query中的@aviator), 不可创建、引入Java类或调用其静态成员, 不可加载脚本文件
        Feature.asSet(Feature.NewInstance, Feature.Use, Feature.StaticMethods, Feature.StaticFields, Feature.Module).forEach(instance::disableFeature);
        return instance;
    }

    /**
     * 表达式是否正确
     *
     * @param expression
     * @return
     */
    public static boolean isValid(String expression) {
        try {
            // The true argument turns on caching, so a valid expression is also cached for later
            // compile or execute calls.
            getInstance().compile(expression, true);
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    /**
     * 预编译化参数，方便执行
     *
     * @param expression
     * @return
     */
    public static Expression compile(String expression) {
        try {
            // A blank expression and a failed compile both give null, so callers must handle null
            // in either case.
            if (StringUtils.isNotBlank(expression)) {
                return getInstance().compile(expression, true);
            }
        } catch (Exception e) {
            log.error(e.getLocalizedMessage(), e);
        }
        return null;
    }

    /**
     * 表达式计算
     *
     * @param expression 表达式
     * @param env        参数
     * @return
     */
    public static Object execute(String expression, Map<String, Object> env) {
        // Unlike compile, this method lets errors reach the caller, and it caches the compiled
        // expression by its text.
        return getInstance().execute(expression, env, true);
    }

}
