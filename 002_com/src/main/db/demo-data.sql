-- Demo data of FinExmDemoDB_V5_1.db: what the demo user (empty host, demouser / demouser) sees.
-- The demo user's settings (the profile; a report needs a purpose; server version and idle timeout
-- as DemoServicesBase.insertSettings writes them; company, cost center and project may be entered).
-- No password is stored: DbWorker.getDbName picks this file on start only once a settings row here
-- holds a user name and a password.
INSERT INTO settings (hosturl, username, password, sync_frequency, mileage_unit, template_id, currency_code, reimburse_currency_code, receipt_currency_code, functional_currency_code, currency_name, org_id, employee_name, enable_attachments, expense_entry_flag, can_access_company_cc, can_access_project_tasks, enable_project_fields_flag, employee_id, party_id, is_purpose_mandatory, server_version, session_idle_timeout, can_change_reimb_currency) VALUES
    ('', 'demouser', NULL, 'Daily', 'MI', '10001', 'USD', 'USD', 'USD', 'USD', 'US Dollar', '204', 'Demo User', 'Y', 'Y', 'true', 'true', 'Y', '1001', '1001', 'Y', '1.9', '15', 'N');

-- One template: a new expense starts in it (ExpenseTemplate.selectTemplate picks a sole template).
INSERT INTO templates (template_id, start_date, end_date, name, is_default, Description, OrgId) VALUES
    (10001, '2020-01-01', NULL, 'Travel', 'Y', 'Travel and daily expenses', '204');

-- With a server version above 0, the springboard's quick entry offers the types whose
-- itemization_required_flag is Y. A Hotel line can be itemized (itemization_behaviour_code ENABLED).

INSERT INTO types (type_id, template_id, name, prompt, start_date, end_date, category, receipt_flag, receipt_threshold, enable_projects_flag, itemization_required_flag, OrgId, itemization_behaviour_code) VALUES
    (20001, 10001, 'Airfare', 'Airfare', '2020-01-01', NULL, 'AIRFARE', 'Y', '75', 'Y', 'N', '204', 'DISABLED'),
    (20002, 10001, 'Hotel', 'Hotel', '2020-01-01', NULL, 'ACCOMMODATIONS', 'Y', '75', 'N', 'N', '204', 'ENABLED'),
    (20003, 10001, 'Meals', 'Meals', '2020-01-01', NULL, 'MEALS', 'Y', '25', 'N', 'Y', '204', 'DISABLED'),
    (20004, 10001, 'Taxi', 'Taxi', '2020-01-01', NULL, 'MISC', 'N', '0', 'N', 'Y', '204', 'DISABLED'),
    (20005, 10001, 'Car Rental', 'Car Rental', '2020-01-01', NULL, 'CAR_RENTAL', 'Y', '75', 'N', 'N', '204', 'DISABLED'),
    (20006, 10001, 'Office Supplies', 'Office Supplies', '2020-01-01', NULL, 'MISC', 'Y', '50', 'N', 'N', '204', 'DISABLED');

-- Projects and their tasks that an Airfare line (its type enables projects) can be charged to.
INSERT INTO projects (project_id, project_name, start_date, end_date, project_number, project_description) VALUES
    ('50001', 'Apollo', '2020-01-01', NULL, 'P-100', 'Customer rollout'),
    ('50002', 'Borealis', '2020-01-01', NULL, 'P-200', 'Internal tools');
INSERT INTO tasks (task_id, task_name, task_number, project_id, start_date, end_date) VALUES
    ('60001', 'Design', '1.1', '50001', '2020-01-01', NULL),
    ('60002', 'Build', '1.2', '50001', '2020-01-01', NULL);
-- The start reads the projects that saved lines name from project_task_awards (a row a task).
INSERT INTO project_task_awards (project_id, project_name, task_id, task_name, start_date, end_date, project_number, project_description, task_number, task_start_date, task_end_date) VALUES
    ('50001', 'Apollo', '60001', 'Design', '2020-01-01', NULL, 'P-100', 'Customer rollout', '1.1', '2020-01-01', NULL),
    ('50001', 'Apollo', '60002', 'Build', '2020-01-01', NULL, 'P-100', 'Customer rollout', '1.2', '2020-01-01', NULL);

-- A Meals line lists its attendees: its type has a data capture rule (attendee names and email).
UPDATE types SET data_capture_rule_id = '1' WHERE type_id = '20003';
INSERT INTO data_capture_rules (parent_id, rule_id, data_capture_type, include_filer_flag) VALUES
    (NULL, '1', 'ATTENDEES', 'N');
INSERT INTO data_capture_fields (rule_id, field_name, field_behavior) VALUES
    ('1', 'ATTENDEE_NAME', 'ENABLED'),
    ('1', 'ATTENDEE_EMAIL', 'ENABLED');

-- A Car Rental line takes the car class: a flexfield segment (column ATTRIBUTE1) and its value list.
INSERT INTO descriptive_flex (context, global_flag, flex_name, user_column, application_column, required_flag, value_setid, sequence_number, segment_identifier, display_type, read_only_flag, bind_variables_required) VALUES
    ('Car Rental', 'N', 'AP_EXPENSE_REPORT_LINES', 'Car Class', 'ATTRIBUTE1', 'N', '70001', '1', 'CarClass', 'LIST', 'N', 'N');
INSERT INTO descriptive_flex_value_sets (value_setid, value_set_name, validation_type, maximum_size, is_upper_case_only, zero_fill, is_numbers_only) VALUES
    ('70001', 'EXM_CAR_CLASS', 'INDEPENDENT', '30', 'N', 'N', 'N');
INSERT INTO descriptive_flex_value_set_values (value_id, value_setid, value, value_code, id) VALUES
    ('1', '70001', 'Economy', 'ECONOMY', '1'),
    ('2', '70001', 'Compact', 'COMPACT', '2'),
    ('3', '70001', 'Full size', 'FULL_SIZE', '3');

INSERT INTO currencies (currency_code, currency_name, conversion_rate, Precision) VALUES
    ('USD', 'US Dollar', '1', '2'),
    ('EUR', 'Euro', '1.08', '2'),
    ('GBP', 'Pound Sterling', '1.27', '2'),
    ('INR', 'Indian Rupee', '0.012', '2'),
    ('JPY', 'Yen', '0.0067', '0');

INSERT INTO currency_country (currency_code, country_code) VALUES
    ('USD', 'US'), ('EUR', 'DE'), ('EUR', 'FR'), ('GBP', 'GB'), ('INR', 'IN'), ('JPY', 'JP');

INSERT INTO payment_methods (payment_method_code, payment_method_name, is_default) VALUES
    ('CASH', 'Cash', 'Y'),
    ('CORP_CARD', 'Corporate Card', 'N');

-- With a server version above 0 the purpose rule is this profile option: a report needs a purpose.
INSERT INTO exm_profile_values (application_id, profile_option_name, user_profile_option_name, profile_option_value) VALUES
    ('200', 'EXM_PURPOSE_REQUIRED', 'Purpose required', 'Y');

-- A saved report (row 1) holding two expenses.
INSERT INTO reports (report_rowid, report_num, report_id, amount, currency_code, number_of_items, purpose, created_time, expense_status_code, is_for_approval, template_name, payment_method_code, payment_method_name) VALUES
    (1, NULL, NULL, '540.00', 'USD', '2', 'Customer visit Boston', '2024-03-04 09:00:00', 'SAVED', 'N', 'Travel', 'CASH', 'Cash');

-- A report waiting for the demo user's approval (row 2), with one line.
INSERT INTO reports (report_rowid, report_num, report_id, amount, currency_code, number_of_items, purpose, submitted_date, created_time, expense_status_code, approval_status, person_name, is_for_approval, template_name) VALUES
    (2, 'R2001', 2001, '86.40', 'USD', '1', 'Team lunch', '2024-03-06', '2024-03-06 12:00:00', 'PENDMGR', 'PENDING', 'Pat Lee', 'Y', 'Travel');

-- Three open expenses, two expenses of the saved report and one approval line.
INSERT INTO expenses (expense_rowid, expense_id, parent_rowid, type_id, type_name, template_id, expense_category, receipt_amount, receipt_currency, expense_date, amount, currency_code, reimbursement_amount, reimbursement_currency, exchange_rate, location, merchant, merchant_name, description, start_date, is_personal, is_for_approval, can_submit, report_rowid, status, created_time, last_update_time, user_entered_amount, billed_amount) VALUES
    (1, NULL, 0, 20003, 'Meals', 10001, 'MEALS', '42.50', 'USD', '2024-03-01', '42.50', 'USD', '42.50', 'USD', '1', 'Chicago, IL', 'Corner Bistro', 'Corner Bistro', 'Dinner with client', '2024-03-01', 'N', 'N', 'Y', 0, NULL, 1709323200000, 1709323200000, '42.50', '42.50'),
    (2, NULL, 0, 20004, 'Taxi', 10001, 'MISC', '18.00', 'USD', '2024-03-02', '18.00', 'USD', '18.00', 'USD', '1', 'Chicago, IL', 'City Cab', 'City Cab', 'Airport to hotel', '2024-03-02', 'N', 'N', 'Y', 0, NULL, 1709366400000, 1709366400000, '18.00', '18.00'),
    (3, NULL, 0, 20002, 'Hotel', 10001, 'ACCOMMODATIONS', '180.00', 'EUR', '2024-03-05', '180.00', 'EUR', '194.40', 'USD', '1.08', 'Berlin', 'Hotel Mitte', 'Hotel Mitte', 'One night', '2024-03-05', 'N', 'N', 'Y', 0, NULL, 1709676000000, 1709676000000, '180.00', '194.40'),
    (4, NULL, 0, 20001, 'Airfare', 10001, 'AIRFARE', '420.00', 'USD', '2024-02-27', '420.00', 'USD', '420.00', 'USD', '1', 'Boston, MA', 'Blue Air', 'Blue Air', 'Flight to Boston', '2024-02-27', 'N', 'N', 'Y', 1, NULL, 1709017200000, 1709017200000, '420.00', '420.00'),
    (5, NULL, 0, 20002, 'Hotel', 10001, 'ACCOMMODATIONS', '120.00', 'USD', '2024-02-28', '120.00', 'USD', '120.00', 'USD', '1', 'Boston, MA', 'Harbor Inn', 'Harbor Inn', 'Hotel in Boston', '2024-02-28', 'N', 'N', 'Y', 1, NULL, 1709154000000, 1709154000000, '120.00', '120.00'),
    (6, 3001, 0, 20003, 'Meals', 10001, 'MEALS', '86.40', 'USD', '2024-03-06', '86.40', 'USD', '86.40', 'USD', '1', 'Denver, CO', 'Green Table', 'Green Table', 'Team lunch', '2024-03-06', 'N', 'Y', 'Y', 2, NULL, 1709730000000, 1709730000000, '86.40', '86.40');

-- A submitted report with its expense.
INSERT INTO reports_history (report_rowid, report_num, report_id, amount, currency_code, number_of_items, purpose, submitted_date, created_time, upload_time, expense_status_code, submit_status, is_for_approval, template_name) VALUES
    (1, 'R1001', 1001, '64.00', 'USD', '1', 'Conference in Austin', '2024-02-20', '2024-02-18 10:00:00', '2024-02-20 10:00:00', 'PENDMGR', 'S', 'N', 'Travel');

INSERT INTO expenses_history (expense_rowid, expense_id, parent_rowid, type_id, type_name, template_id, expense_category, receipt_amount, receipt_currency, expense_date, amount, currency_code, reimbursement_amount, reimbursement_currency, exchange_rate, location, merchant, merchant_name, description, start_date, is_personal, is_for_approval, can_submit, report_rowid, status, created_time, last_update_time, user_entered_amount, billed_amount) VALUES
    (101, 2101, 0, 20003, 'Meals', 10001, 'MEALS', '64.00', 'USD', '2024-02-17', '64.00', 'USD', '64.00', 'USD', '1', 'Austin, TX', 'Taco Place', 'Taco Place', 'Conference dinner', '2024-02-17', 'N', 'N', 'Y', 1, NULL, 1708200000000, 1708423200000, '64.00', '64.00');

-- A mileage type (listed last, after Taxi) whose policy pays 0.65 a mile from 2020 on.
INSERT INTO types (type_id, template_id, name, prompt, start_date, end_date, category, receipt_flag, receipt_threshold, enable_projects_flag, itemization_required_flag, OrgId, itemization_behaviour_code) VALUES
    (20007, 10001, 'Vehicle Mileage', 'Vehicle Mileage', '2020-01-01', NULL, 'MILEAGE', 'N', '0', 'N', 'N', '204', 'DISABLED');
INSERT INTO mileage_policies (policy_id, policy_name, status, currency_code, unit_of_measure_code) VALUES
    ('30001', 'Car mileage', 'ACTIVE', 'USD', 'MILES');
INSERT INTO mileage_policy_lines (policy_line_id, policy_id, rate, start_date, currency_code, status) VALUES
    ('30101', '30001', '0.65', '2020-01-01', 'USD', 'ACTIVE');
INSERT INTO policy_type_map (policy_id, type_id, start_date, end_date) VALUES
    ('30001', '20007', '2020-01-01', NULL);
